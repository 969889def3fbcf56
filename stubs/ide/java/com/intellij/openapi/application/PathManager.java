// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the IDE's folders, under the folder named by the system property
// ide.home (default: .ide-standin in the user's home).
package com.intellij.openapi.application;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class PathManager {
  private static Path home() {
    return Paths.get(System.getProperty("ide.home", System.getProperty("user.home") + "/.ide-standin"));
  }

  public static String getConfigPath() {
    return home().resolve("config").toString();
  }

  public static String getSystemPath() {
    return home().resolve("system").toString();
  }
}
