// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a panel that shows a document in the editor createEditor() makes, once the
// panel is shown.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorTextField extends JPanel {
  private final Document document;
  private final Project project;
  private Editor editor;

  /**
   * fileType, isViewer and oneLineMode are ignored in this stub, so the editor is always a
   * read-only viewer; the IDE's field is editable unless isViewer is true.
   */
  public EditorTextField(Document document, Project project, FileType fileType, boolean isViewer, boolean oneLineMode) {
    super(new BorderLayout());
    this.document = document;
    this.project = project;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    if (editor == null) {
      editor = createEditor();
      add(editor.getComponent(), BorderLayout.CENTER);
    }
  }

  protected EditorImpl createEditor() {
    return (EditorImpl) EditorFactory.getInstance().createViewer(document, project);
  }

  public Editor getEditor() {
    return editor;
  }

  public Document getDocument() {
    return document;
  }

  public Project getProject() {
    return project;
  }

  public JComponent getComponent() {
    return this;
  }

  public String getText() {
    return document.getText();
  }

  public void setText(String text) {
    document.setText(text);
  }

  public void setFileType(FileType fileType) {
  }

  public void setPlaceholder(String text) {
    setToolTipText(text);
  }

  public void ensureWillComputePreferredSize() {
    setPreferredSize(null);
  }
}
