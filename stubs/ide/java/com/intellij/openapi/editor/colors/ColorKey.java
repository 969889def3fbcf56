// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public final class ColorKey {
  private final Color defaultColor;

  ColorKey(Color defaultColor) {
    this.defaultColor = defaultColor;
  }

  public Color getDefaultColor() {
    return defaultColor;
  }
}
