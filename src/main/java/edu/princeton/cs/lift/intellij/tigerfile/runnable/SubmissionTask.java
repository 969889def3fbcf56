package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Submission;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

/**
 * Task to get the submission to show the name and files and so on
 */
public class SubmissionTask
	implements Runnable {
	private Submission submission;
	private Project project;

	public SubmissionTask(Project project) {
		this.project = project;
	}

	/**
	 * Leaves the submission null when the session is invalid, which callers treat as "nothing to
	 * refresh".
	 */
	@Override
	public void run() {
		// Cache verification
		UserCache.getInstance();
		if (!UserCache.isSessionValid()) {
			return;
		}
		// A selected dropbox and a selected assignment must already be set in this cache, or the
		// lookup below throws.
		AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

		// get the submission that is needed for all operations afterward
		submission =
		    TigerFileGenericClient.connect().getSubmissionsByDropboxNameAndAssignmentName(
		        assignmentCache.getSelectedDropbox().getName(),
		        assignmentCache.getSelectedAssignment().getName());
	}

	/**
	 * Meaningful only after run has completed; before that, or after an early return, it is null.
	 */
	public Submission getSubmission() {
		return submission;
	}
}
