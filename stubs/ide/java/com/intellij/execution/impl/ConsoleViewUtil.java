// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.execution.impl;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.impl.DelegateColorScheme;

public final class ConsoleViewUtil {
  public static DelegateColorScheme updateConsoleColorScheme(EditorColorsScheme scheme) {
    return new DelegateColorScheme(scheme);
  }
}
