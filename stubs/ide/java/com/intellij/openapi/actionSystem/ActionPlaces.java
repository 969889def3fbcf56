// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String MAIN_MENU = "MainMenu";
  public static final String WELCOME_SCREEN = "WelcomeScreen";
}
