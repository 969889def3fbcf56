// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ide;

public final class GeneralSettings {
  private static final GeneralSettings INSTANCE = new GeneralSettings();
  private boolean showWelcomeScreen = true;

  public static GeneralSettings getInstance() {
    return INSTANCE;
  }

  /**
   * Ignored in this stub, unlike the IDE, which stores the setting.
   */
  public void setShowTipsOnStartup(boolean value) {
  }

  public boolean isShowWelcomeScreen() {
    return showWelcomeScreen;
  }

  public void setShowWelcomeScreen(boolean value) {
    showWelcomeScreen = value;
  }
}
