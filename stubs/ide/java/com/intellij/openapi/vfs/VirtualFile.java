// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a file on disk.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

public final class VirtualFile {
  private final Path path;

  public VirtualFile(Path path) {
    this.path = path;
  }

  public String getName() {
    return path.getFileName().toString();
  }

  /**
   * Uses the platform's separator here; the IDE always uses '/'.
   */
  public String getPath() {
    return path.toString();
  }

  public boolean isDirectory() {
    return Files.isDirectory(path);
  }

  public Path toNioPath() {
    return path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return getPath();
  }
}
