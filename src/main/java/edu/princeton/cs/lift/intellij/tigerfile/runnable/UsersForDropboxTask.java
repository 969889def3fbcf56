package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.User;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.List;

/**
 * Queries to get the user list for a dropbox - the users that work in that class / dropbox that is. Used for groups.
 */
public class UsersForDropboxTask
	implements Runnable {
	/**
	 * Null until run completes with a valid token.
	 */
	List<User> users;
	private Project project;

	public UsersForDropboxTask(Project project) {
		this.project = project;
	}

	@Override
	public void run() {
		if (UserCache.getInstance().getBearerToken() == null) {
			return;
		}

		// query for the users in the dropbox of the selected assignment
		AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
		// The selected assignment must be set and have a dropbox, or this throws before any
		// request is made.
		Integer dropboxId = assignmentCache.getSelectedAssignment().getDropbox().getId();
		users = TigerFileGenericClient.connect().getUsersByDropboxId(dropboxId).getEntities();
	}

	public List<User> getUsers() {
		return users;
	}
}
