// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public final class CommonDataKeys {
  public static final DataKey<Project> PROJECT = DataKey.create("project");
}
