// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;

public final class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final OpenFileDescriptor descriptor;

  public OpenFileHyperlinkInfo(OpenFileDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  public void navigate(Project project) {
    descriptor.navigate(true);
  }
}
