// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the place, the project and a fresh presentation of one menu update or click.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public final class AnActionEvent {
  private final String place;
  private final Presentation presentation;
  private final Project project;

  public AnActionEvent(String place, Presentation presentation, Project project) {
    this.place = place;
    this.presentation = presentation;
    this.project = project;
  }

  public String getPlace() {
    return place;
  }

  public Presentation getPresentation() {
    return presentation;
  }

  public Project getProject() {
    return project;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) {
    // Only PROJECT is answered in this stub; any other key gives null, unlike the IDE's data
    // context.
    return key == CommonDataKeys.PROJECT ? (T) project : null;
  }

  public Object getUpdateSession() {
    return null;
  }
}
