// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the project's content is its folder, less hidden folders such as .git.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public final class ProjectFileIndex {
  public static final Service SERVICE = new Service();
  private final Project project;

  private ProjectFileIndex(Project project) {
    this.project = project;
  }

  public static final class Service {
    public ProjectFileIndex getInstance(Project project) {
      return new ProjectFileIndex(project);
    }
  }

  public boolean iterateContent(ContentIterator iterator) {
    if (project.getBasePath() == null) {
      return true;
    }
    Path root = Paths.get(project.getBasePath());
    boolean[] going = {true};
    try {
      Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
          if (!dir.equals(root) && dir.getFileName().toString().startsWith(".")) {
            return FileVisitResult.SKIP_SUBTREE;
          }
          return visit(dir);
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
          return visit(file);
        }

        private FileVisitResult visit(Path path) {
          going[0] = iterator.processFile(new VirtualFile(path));
          return going[0] ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
        }
      });
    } catch (IOException e) {
      // A disk error escapes here as UncheckedIOException, unlike the IDE, whose index walks its
      // virtual file system rather than reading the disk.
      throw new UncheckedIOException(e);
    }
    return going[0];
  }
}
