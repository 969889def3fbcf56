/*
 * Creates a submission with no files on the server for the project's selected assignment and
 * stores the server's reply as the cache's current submission. One constructor builds the
 * membership list from existing memberships; the other builds a single membership for the current
 * user alone. The user is resolved when the task is constructed, while the assignment id sent in
 * run comes from the cache at run time.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.google.common.collect.Lists;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.EmptySubmission;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.User;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.List;

public class EmptySubmissionTask implements Runnable {

      private static final Logger LOG = Logger.getInstance(EmptySubmissionTask.class);
      /**
       * Resolved in the constructors, so the user is fixed even if the project's selection changes
       * before run.
       */
      User self;
      /**
       * Already converted into the form the empty-submission request needs, so run only has to
       * wrap it.
       */
      List<Membership.MembershipForEmptySubmission> memberships;
      private Project project;

      public EmptySubmissionTask(Project project, List<Membership> memberships, Integer assignmentId) {
            self = User.getSelf(project);
            this.project = project;
            // Conversion is delegated to Membership, which attaches the given assignment id to
            // each entry.
            this.memberships = Membership.createMembershipListForEmptySubmission(memberships, assignmentId);
      }

      public EmptySubmissionTask(Project project, Integer assignmentId) {
            this.project = project;
            self = User.getSelf(project);
            // Builds a one-element membership list for the current user; the two boolean flags are
            // passed as true.
            Membership.MembershipForEmptySubmission membership = new Membership.MembershipForEmptySubmission(self.getId(), true,
               true, assignmentId);
            this.memberships = Lists.newArrayList(membership);
      }

      @Override
      public void run() {

            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

            // The assignment id used here is read from the cache's selected assignment, not the id
            // given to the constructor, so the two should match.
            EmptySubmission emptySubmission =
               new EmptySubmission(memberships, self.getId(), assignmentCache.getSelectedAssignment().getId(), false);
            // The stored submission is whatever the client returns; exceptions from the call are
            // not caught here.
            assignmentCache.setSubmission(TigerFileGenericClient.connect().createEmptySubmission(emptySubmission));

      }
}
