// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor.colors.impl;

import com.intellij.openapi.editor.colors.EditorColorsScheme;

public class DelegateColorScheme extends EditorColorsScheme {
  public DelegateColorScheme(EditorColorsScheme delegate) {
    // Copies the font size once, so later changes to the delegate go unseen, unlike the IDE, which
    // forwards to it.
    setEditorFontSize(delegate.getEditorFontSize());
  }
}
