/*
 * Fetches the submitted-file list for the project's selected assignment and selected user, and
 * stores it in that project's AssignmentCache. It stops without a bearer token or when either
 * selection is missing.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.User;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

/**
 * Runnable bound to one project, because UserCache keeps a separate AssignmentCache per project.
 */
public class CheckSubmittedListTask implements Runnable {

      private Project project;
      public CheckSubmittedListTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
            Assignment assignment = assignmentCache.getSelectedAssignment();
            User user = assignmentCache.getSelectedRole().getUser();

            // With no selected assignment or user there is nothing to query, so the previously
            // stored list remains.
            if (assignment == null || user == null) {
                  return;
            }
            // Any client failure here is not caught and propagates to whoever runs the task, for
            // example a progress wrapper that reports it.
            assignmentCache.setCheckSubmittedListItems(
               TigerFileGenericClient.connect().getCheckSubmittedList(assignment.getId(), user.getId()).getEntities());
      }
}
