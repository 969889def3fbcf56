// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public final class EditorColors {
  public static final ColorKey GUTTER_BACKGROUND = new ColorKey(new Color(0xF7F8FA));
}
