// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor;

import javax.swing.text.JTextComponent;

public final class SelectionModel {
  private final JTextComponent text;

  public SelectionModel(JTextComponent text) {
    this.text = text;
  }

  public void removeSelection() {
    // Also moves the caret to the start, which the IDE's removeSelection does not.
    text.select(0, 0);
  }
}
