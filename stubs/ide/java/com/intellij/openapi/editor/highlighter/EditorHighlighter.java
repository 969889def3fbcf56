// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the viewer shows every file type as plain text.
package com.intellij.openapi.editor.highlighter;

public final class EditorHighlighter {
  EditorHighlighter() {
  }
}
