// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the editor font size.
package com.intellij.openapi.editor.colors;

public class EditorColorsScheme {
  private int editorFontSize = 13;

  public int getEditorFontSize() {
    return editorFontSize;
  }

  public void setEditorFontSize(int editorFontSize) {
    this.editorFontSize = editorFontSize;
  }
}
