/*
 * Panel that shows a previous submission's text in one editor text field inside a scroll pane. The
 * field is built once in the constructor, and each showContent call replaces its text, sets the
 * plain-text file type and refreshes the panel.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;

import static edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle.message;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class PreviousSubmissionViewTab extends JBPanel {
    private static final FileType fileType =
            PlainTextFileType.INSTANCE;
    private EditorTextField editorTextField;

    private Project project;
    public PreviousSubmissionViewTab(Project project) {
        super(new BorderLayout());
        this.project = project;
        // Must run before getComponent below, which needs the field to exist.
        initEditorTextField();
        JComponent component = editorTextField.getComponent();
        JBScrollPane scrollPane = new JBScrollPane(component);
        // BorderLayout's default position is CENTER, so the scroll pane fills the panel.
        add(scrollPane);
    }

    public void showContent(String title, String content){
        editorTextField.setText(content);
        // File type is reset to plain text on every call, after the new text is in.
        editorTextField.setFileType(fileType);
        updateUI();
    }

    private void initEditorTextField() {
        EditorFactory editorFactory = EditorFactory.getInstance();
        // Starts with an empty document, so the placeholder shows until showContent supplies text.
        final Document consoleDoc = editorFactory.createDocument("");
        editorTextField = new UICache.UICachePerProject.TigerfileEditorTextField(consoleDoc, project);
        editorTextField.setBackground(
                EditorColors.GUTTER_BACKGROUND.getDefaultColor());
        editorTextField.setPlaceholder(message("toolwindow.textpane.placeholder"));
        Rectangle visibleRect = editorTextField.getVisibleRect();
        // Preferred size starts at the field's current visible size; the next call lets the field
        // compute its own later.
        editorTextField.setPreferredSize(visibleRect.getSize());
        editorTextField.ensureWillComputePreferredSize();
        editorTextField.getComponent().setVisible(true);
    }
}
