/*
 * Fetches the memberships of the project's selected submission and stores them in that project's
 * AssignmentCache, replacing the previous list. It needs a bearer token and a selected submission.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.List;

public class MembershipForSubmissionTask implements Runnable {

      private Project project;

      public MembershipForSubmissionTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {
            if(UserCache.getInstance().getBearerToken()==null){
                  return;
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
            // The submission id is read when the task runs, so it follows the selection at that
            // moment; client exceptions are not caught.
            List<Membership> memberships = TigerFileGenericClient.connect().getMembershipBySubmissionId(assignmentCache.getSelectedSubmission().getId()).getEntities();
            assignmentCache.setMemberships(memberships);

      }
}
