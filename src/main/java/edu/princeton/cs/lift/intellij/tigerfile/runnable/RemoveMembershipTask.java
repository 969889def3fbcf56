/*
 * Removes the current user's membership from the selected submission on the server. The outcome is
 * recorded on the Submission object as a three-valued flag: null while the request is pending,
 * then true or false.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.Submission;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientError;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

public class RemoveMembershipTask implements Runnable {


      private Project project;

      public RemoveMembershipTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {

            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }

            // The selected submission must exist; the membership to delete is the current user's
            // own, resolved through Membership.getSelf.
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
            Submission selectedSubmission = assignmentCache.getSelectedSubmission();
            Membership self = Membership.getSelf(project);
            // Resetting to null first lets a reader distinguish "not finished" from the result of
            // an earlier attempt.
            selectedSubmission.setUpdatedSuccessfully(null);
            try {
                  TigerFileGenericClient.connect().deleteMemberships(self.getId());
                  selectedSubmission.setUpdatedSuccessfully(true);

            } catch (TigerFileClientError tigerFileClientError) {

                  selectedSubmission.setUpdatedSuccessfully(false);

            }
      }
}
