/*
 * Fetches the roles for the dropbox of the project's selected assignment and holds them in a field
 * for the caller. The list stays null when there is no bearer token or the server returns nothing.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Entities;
import edu.princeton.cs.lift.intellij.tigerfile.data.Role;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

import java.util.List;

public class RolesForDropboxTask implements Runnable {

      /**
       * Written by run and read through getRoles; package-private.
       */
      List<Role> roles;
      private Project project;

      public RolesForDropboxTask(Project project) {
            this.project = project;
      }

      @Override
      public void run() {
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

            // Requires a selected assignment that has a dropbox; the id is read when the task
            // runs.
            Integer dropboxId = assignmentCache.getSelectedAssignment().getDropbox().getId();
            Entities<Role> entities = TigerFileGenericClient.connect().getRolesByDropboxId(dropboxId);
            // A null response leaves roles as it was, null on a fresh task.
            if (entities == null) {
                  return;
            }
            roles = entities.getEntities();
      }

      /**
       * Read only after run has completed; null means no data was fetched.
       */
      public List<Role> getRoles() {
            return roles;
      }
}
