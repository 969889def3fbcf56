// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public interface StartupActivity {
  void runActivity(Project project);
}
