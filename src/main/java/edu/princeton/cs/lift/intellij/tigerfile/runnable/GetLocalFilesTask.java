/*
 * Collects every non-directory file in the project's content roots and stores the list in that
 * project's AssignmentCache. Unlike most tasks here it needs no bearer token, since it reads only
 * local files.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import java.util.ArrayList;
import java.util.List;

public class GetLocalFilesTask implements Runnable {

      private Project project;

      public GetLocalFilesTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {
            // Final so the anonymous iterator below can add to it.
            final List<VirtualFile> projectFiles = new ArrayList<>();
            // With a null project nothing is iterated, and an empty list is stored.
            if (project != null) {

                  ProjectFileIndex.SERVICE.getInstance(project).iterateContent(new ContentIterator() {
                        @Override
                        public boolean processFile(VirtualFile fileOrDir) {
                              // Directories are visited too but left out, so only files end up in
                              // the list.
                              if (!fileOrDir.isDirectory()) {
                                    projectFiles.add(fileOrDir);
                              }
                              // Returning true tells the index to keep iterating; false would stop
                              // after the current entry.
                              return true;
                        }
                  });
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
            assignmentCache.setProjectFiles(projectFiles);
      }
}
