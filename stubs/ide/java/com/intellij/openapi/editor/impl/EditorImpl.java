// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a read-only text area that shows its document.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class EditorImpl implements EditorEx {
  private final JTextArea textArea = new JTextArea();
  private final EditorSettings settings = new EditorSettings();
  private EditorColorsScheme colorsScheme = new EditorColorsScheme();

  public EditorImpl(Document document) {
    textArea.setEditable(false);
    textArea.setFont(EditorUtil.getEditorFont());
    textArea.setText(document.getText());
    document.addChangeListener(() -> SwingUtilities.invokeLater(() -> {
      textArea.setText(document.getText());
      textArea.setCaretPosition(0);
    }));
  }

  @Override
  public JComponent getComponent() {
    return textArea;
  }

  @Override
  public SelectionModel getSelectionModel() {
    return new SelectionModel(textArea);
  }

  @Override
  public EditorSettings getSettings() {
    return settings;
  }

  @Override
  public EditorColorsScheme getColorsScheme() {
    return colorsScheme;
  }

  public void setColorsScheme(EditorColorsScheme scheme) {
    colorsScheme = scheme;
    textArea.setFont(textArea.getFont().deriveFont((float) scheme.getEditorFontSize()));
  }

  /**
   * The highlighter is ignored in this stub, so the text shows without colouring; the IDE's
   * EditorImpl installs the highlighter and paints with it.
   */
  @Override
  public void setHighlighter(EditorHighlighter highlighter) {
  }
}
