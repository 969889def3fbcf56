/*
 * Refreshes UserCache's list of dropboxes from the server when a bearer token is present. A null
 * response leaves the cached list as it was, and client exceptions propagate to the caller.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.Dropbox;
import edu.princeton.cs.lift.intellij.tigerfile.data.Entities;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

public class DropboxesTask implements Runnable {
      @Override
      public void run() {
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            Entities<Dropbox> entities = TigerFileGenericClient.connect().getDropboxes();
            // A null result is treated as no data rather than an empty list, so existing dropboxes
            // are kept instead of cleared.
            if (entities == null) {
                  return;
            }
            UserCache.getInstance().setDropboxes(entities.getEntities());
      }
}
