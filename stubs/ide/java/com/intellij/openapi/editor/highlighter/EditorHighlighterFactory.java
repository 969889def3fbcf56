// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

public final class EditorHighlighterFactory {
  private static final EditorHighlighterFactory INSTANCE = new EditorHighlighterFactory();

  public static EditorHighlighterFactory getInstance() {
    return INSTANCE;
  }

  public EditorHighlighter createEditorHighlighter(Project project, FileType fileType) {
    return new EditorHighlighter();
  }
}
