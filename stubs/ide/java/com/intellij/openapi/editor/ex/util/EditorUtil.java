// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor.ex.util;

import java.awt.Font;

public final class EditorUtil {
  public static Font getEditorFont() {
    return new Font(Font.MONOSPACED, Font.PLAIN, 13);
  }
}
