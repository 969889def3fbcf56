// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the viewer has no gutter, guides or margins, so these settings change nothing.
package com.intellij.openapi.editor;

public final class EditorSettings {
  public void setIndentGuidesShown(boolean value) {
  }

  public void setLineNumbersShown(boolean value) {
  }

  public void setAdditionalPageAtBottom(boolean value) {
  }

  public void setAdditionalColumnsCount(int value) {
  }

  public void setAdditionalLinesCount(int value) {
  }

  public void setRightMarginShown(boolean value) {
  }

  public void setCaretRowShown(boolean value) {
  }

  public void setShowingSpecialChars(boolean value) {
  }
}
