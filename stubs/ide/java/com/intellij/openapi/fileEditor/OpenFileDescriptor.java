// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): navigating opens the file at the line in the project's frame.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import standin.host.Host;

public final class OpenFileDescriptor {
  private final Project project;
  private final VirtualFile file;
  private final int line;
  private final int column;

  public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
    this.project = project;
    this.file = file;
    this.line = line;
    this.column = column;
  }

  /**
   * requestFocus is ignored here, unlike the IDE.
   */
  public void navigate(boolean requestFocus) {
    Host.openFile(project, file, line, column);
  }
}
