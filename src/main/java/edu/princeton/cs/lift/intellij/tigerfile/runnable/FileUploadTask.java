/*
 * Uploads one file through the upload client and records success or failure on the UploadFile the
 * caller passed in, from which the caller reads the outcome after the task runs.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.UploadFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileUploadClient;

public class FileUploadTask implements Runnable {

      private UploadFile file;

      public FileUploadTask(UploadFile file) {
            this.file = file;
      }

      @Override
      public void run() {

            // Without a token nothing is uploaded and the success flag is left unchanged.
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            try {

                  TigerFileUploadClient.connect().upload(file);
                  file.setSuccess(true);
            } catch (Exception e) {
                  file.setSuccess(false);
            }
      }
}
