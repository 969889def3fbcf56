/*
 * Sends a "not done" update for the project's selected submission and records the outcome on that
 * submission. run() reads the selected submission and the cached memberships from the project's
 * AssignmentCache. It converts the submission to its not-done update form and attaches a
 * membership list built with the submission's own assignment id. It can then clear the cached
 * memberships before calling the client.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.Submission;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientError;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.List;

/**
 * Task to update the submission. This updates for a submission to notify if the submission should be considered in
 * progress and not completed.
 */
public class UpdateSubmissionNotDoneTask
	implements Runnable {
	private Project project;
	/**
	 * When true, the cached memberships are cleared only after they were copied into the update,
	 * so the request still carries them.
	 */
	boolean isRemoveMembership;

	public UpdateSubmissionNotDoneTask(Project project, boolean isRemoveMembership) {
		this.project = project;
		this.isRemoveMembership = isRemoveMembership;
	}

	public UpdateSubmissionNotDoneTask(Project project) {
		this.project = project;
		isRemoveMembership = false;
	}

	@Override
	public void run() {
		if (UserCache.getInstance().getBearerToken() == null) {
			return;
		}

		// bookkeeping
		AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
		Submission selectedSubmission = assignmentCache.getSelectedSubmission();
		List<Membership> memberships = assignmentCache.getMemberships();
		Submission.SubmissionForUpdateNotDone submissionForUpdate = selectedSubmission.toSubmissionForUpdateNotDone();
		submissionForUpdate.setMemberships(Membership.createMembershipListForSubmissionUpdate(memberships,
		    selectedSubmission.getAssignment().getId()));
		if (isRemoveMembership) {
			assignmentCache.setMemberships(null);
		}

		// make the client call to update
		selectedSubmission.setUpdatedSuccessfully(null);
		// The success flag is null while the call runs, then true, or false on
		// TigerFileClientError; any other exception leaves it null.
		try {
			TigerFileGenericClient.connect().updateSubmission(submissionForUpdate, selectedSubmission.getId());
			selectedSubmission.setUpdatedSuccessfully(true);
		} catch (TigerFileClientError e) {
			selectedSubmission.setUpdatedSuccessfully(false);
		}
	}
}
