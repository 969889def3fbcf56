/*
 * Downloads the content of the submitted-list item selected in the project's AssignmentCache and
 * writes it into that item. The request is keyed by the selected assignment, the selected role's
 * user and the item's own id.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.CheckSubmittedListItem;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileDownloadClient;

/**
 * Runnable that fills in an already-selected CheckSubmittedListItem; it expects an assignment, a
 * role with a user and a list item to be selected first.
 */
public class GetSubmittedListItemTask implements Runnable {

      private Project project;

      public GetSubmittedListItemTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }

            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

            // The item object is taken from the cache and changed in place, so anything already
            // holding it sees the new content.
            CheckSubmittedListItem checkSubmittedListItem = assignmentCache.getSubmittedListItem();
            int assignmentId = assignmentCache.getSelectedAssignment().getId();
            int userId = assignmentCache.getSelectedRole().getUser().getId();
            // Exceptions from the download client are not caught and leave the item's content
            // unchanged.
            String content = TigerFileDownloadClient.connect()
               .getSubmittedListItemContent(assignmentId, userId, checkSubmittedListItem.getId());

            checkSubmittedListItem.setContent(content);
      }
}
