/*
 * Fetches the memberships for the project's selected assignment and keeps them in a field for the
 * caller instead of in a cache. The list remains null if there is no bearer token.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.List;

public class MembershipForAssignmentTask implements Runnable {

      private Project project;
      /**
       * Filled by run; callers read it through getMemberships after the task has completed.
       */
      private List<Membership> memberships;

      public MembershipForAssignmentTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {
            if(UserCache.getInstance().getBearerToken()==null){
                  return;
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
            // Requires a selected assignment in the project's cache; client exceptions propagate
            // to the caller.
            memberships = TigerFileGenericClient.connect().
               getMembershipsByAssignmentId(assignmentCache.getSelectedAssignment().getId()).getEntities();

      }

      /**
       * Returns null before run, or when run stopped for lack of a token.
       */
      public List<Membership> getMemberships(){
              return memberships;
      }
}
