// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ide.ui;

public final class UISettings {
  private static final UISettings INSTANCE = new UISettings();

  public static UISettings getInstance() {
    return INSTANCE;
  }

  /**
   * Always false in this stub, unlike the IDE, which follows the user's setting.
   */
  public boolean getPresentationMode() {
    return false;
  }

  public int getPresentationModeFontSize() {
    return 24;
  }
}
