// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static final Application APPLICATION = new Application();

  public static Application getApplication() {
    return APPLICATION;
  }
}
