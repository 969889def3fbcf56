/*
 * Starts fetching the contents of every file in the project's selected submission in parallel.
 * Each file gets its own SubmissionFileContentTask on a fixed pool of five threads. run returns
 * once all tasks are submitted; the content tasks keep running after it returns.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.SubmissionFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Not a Runnable; callers invoke run directly, and it returns before the downloads complete.
 */
public class FilesDownloadTask {

      private Project project;

      public FilesDownloadTask(Project project) {
            this.project = project;
      }

      public void run() {

            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
            // No selected submission means no file list, so nothing is started.
            if (assignmentCache.getSelectedSubmission() == null) {
                  return;
            }
            SubmissionFile[] files = assignmentCache.getSelectedSubmission().getSubmissionFiles();
            // At most five downloads run at once; with twelve files, seven wait in the queue until
            // a thread frees up.
            ExecutorService executorService = Executors.newFixedThreadPool(5);
            // Futures are collected but never read, so neither results nor failures of the content
            // tasks reach this method.
            Collection<Future<?>> futures = new LinkedList<Future<?>>();
            for (int i = 0; i < files.length; i++) {
                  futures.add(executorService.submit(new SubmissionFileContentTask(files[i])));
            }
            // shutdown stops new submissions but lets queued and running tasks finish; it does not
            // wait, so the pool's threads wind down once the last task ends.
            executorService.shutdown();

      }
}
