package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.Entities;
import edu.princeton.cs.lift.intellij.tigerfile.data.Semester;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

/**
 * Task to query for all semesters
 */
public class SemestersTask
	implements Runnable {
	/**
	 * Runs on a worker thread from the cache initialisation; results reach callers only through
	 * the user cache.
	 */
	@Override
	public void run() {
		// Without a bearer token no request is made and the cached semesters stay as they were.
		if (UserCache.getInstance().getBearerToken() == null) {
			return;
		}

		// query for all the semesters that you have access to and are taking
		Entities<Semester> entities = TigerFileGenericClient.connect().getSemesters();
		// A null result leaves the previous semester list in place instead of clearing it.
		if (entities == null) {
			return;
		}
		UserCache.getInstance().setSemesters(entities.getEntities());
	}
}
