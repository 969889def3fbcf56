// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
  void navigate(Project project);
}
