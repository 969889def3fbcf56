/*
 * Refreshes UserCache's role list from the server; unlike most sibling tasks it does not check for
 * a bearer token before calling the client.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.Entities;
import edu.princeton.cs.lift.intellij.tigerfile.data.Role;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

public class RolesTask implements Runnable {
      @Override
      public void run() {
            Entities<Role> entities = TigerFileGenericClient.connect().getRoles();
            // A null response keeps the existing cached roles instead of clearing them.
            if (entities == null) {
                  return;
            }
            UserCache.getInstance().setRoles(entities.getEntities());
      }
}
