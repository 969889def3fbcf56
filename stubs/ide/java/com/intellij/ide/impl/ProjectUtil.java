// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): opens a folder as a
// project in a new frame of the host.
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;

import java.nio.file.Path;

import standin.host.Host;

public final class ProjectUtil {
  public static Project openOrImport(Path path, Project projectToClose, boolean forceOpenInNewFrame) {
    // projectToClose and forceOpenInNewFrame are ignored in this stub; the IDE honours both.
    return Host.openProject(path);
  }
}
