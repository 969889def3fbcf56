/*
 * Fetches the signed-in user's assignments and caches only those open at the moment they are
 * checked. The task does nothing without a bearer token. On a failed or empty fetch it leaves the
 * cached assignments untouched.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.diagnostic.Logger;

import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.Entities;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Runnable that replaces UserCache's assignment list with a filtered server copy; meant to be run
 * off the UI thread, since it makes a network call.
 */
public class AssignmentsTask implements Runnable {


      private static final Logger LOG = Logger.getInstance(AssignmentsTask.class);

      @Override
      public void run() {

            // No token means no logged-in session, so the server is not contacted and the cache
            // keeps its old list.
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            Entities<Assignment> entities = null;
            try {
                  entities = TigerFileGenericClient.connect().getAssignments();
            } catch (Exception e) {
                  e.printStackTrace();
                  return;
            }
            if (entities == null) {
                  return;
            }
            List<Assignment> assignments = entities.getEntities();
            LOG.info("Assignment list received");
            // An explicit iterator is used because removing through it is how elements are dropped
            // while looping; the list from getEntities must therefore allow removal.
            Iterator<Assignment> iterator = assignments.iterator();
            while (iterator.hasNext()) {
                  Assignment candidateToRemove = iterator.next();
                  // The time is taken fresh for each assignment, so every check uses the moment it
                  // runs.
                  Date now = new Date();
                  // Example: of three assignments where one reports access disabled now, two are
                  // stored.
                  if (!candidateToRemove.isAccessEnabled(now)) {
                        iterator.remove();
                  }
            }
            UserCache.getInstance().setAssignments(assignments);
      }
}
