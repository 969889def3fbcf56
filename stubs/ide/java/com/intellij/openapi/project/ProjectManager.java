// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the projects the host has open.
package com.intellij.openapi.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final Project defaultProject = new Project("Default", null);
  private final List<Project> openProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public Project[] getOpenProjects() {
    return openProjects.toArray(new Project[0]);
  }

  public Project getDefaultProject() {
    return defaultProject;
  }

  public void projectOpened(Project project) {
    openProjects.add(project);
  }

  public void projectClosed(Project project) {
    openProjects.remove(project);
  }
}
