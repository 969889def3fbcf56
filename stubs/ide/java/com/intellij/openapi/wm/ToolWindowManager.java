// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the tool windows the host registered for a project.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ToolWindowManager {
  private static final Map<Project, ToolWindowManager> MANAGERS = new ConcurrentHashMap<>();
  private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();

  public static ToolWindowManager getInstance(Project project) {
    return MANAGERS.computeIfAbsent(project, p -> new ToolWindowManager());
  }

  public ToolWindow getToolWindow(String id) {
    return toolWindows.get(id);
  }

  public void registerToolWindow(String id, ToolWindow toolWindow) {
    toolWindows.put(id, toolWindow);
  }
}
