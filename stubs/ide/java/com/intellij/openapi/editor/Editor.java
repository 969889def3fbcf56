// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;

import javax.swing.JComponent;

public interface Editor {
  JComponent getComponent();

  SelectionModel getSelectionModel();

  EditorSettings getSettings();

  EditorColorsScheme getColorsScheme();
}
