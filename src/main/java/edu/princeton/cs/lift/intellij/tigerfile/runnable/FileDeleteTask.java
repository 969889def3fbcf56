/*
 * Deletes one submitted file on the server and records the result on the DeleteFile object itself,
 * so the caller reads the outcome from the object it passed in.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.DeleteFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileGenericClient;

public class FileDeleteTask implements Runnable {

      private DeleteFile file;

      public FileDeleteTask(DeleteFile file) {
            this.file = file;
      }

      @Override
      public void run() {

            // Without a token the success flag is never set, so the caller sees whatever value it
            // held before.
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }

            try {

                  TigerFileGenericClient.connect().deleteSubmissionFile(file.getId());
                  file.setSuccess(true);
            } catch (Exception e) {
                  file.setSuccess(false);
            }
      }
}
