// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;

public final class EditorFactory {
  private static final EditorFactory INSTANCE = new EditorFactory();

  public static EditorFactory getInstance() {
    return INSTANCE;
  }

  public Document createDocument(CharSequence text) {
    return new Document(text);
  }

  public Editor createViewer(Document document, Project project) {
    return new EditorImpl(document);
  }
}
