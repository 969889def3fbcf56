/*
 * Downloads the zip archive attached to an assignment and keeps its bytes for the caller to read
 * after the task has run. Only the first attached file is fetched, and without a token or attached
 * files the data stays null.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.SubmissionFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientFactory;

import java.util.List;

public class DownloadAssignmentZipTask implements Runnable {

      /**
       * Result of run; null until a download has completed, so callers must check for null.
       */
      byte[] data;
      Assignment assignment;
      public DownloadAssignmentZipTask(Assignment assignment) {
            this.assignment = assignment;
      }

      @Override
      public void run() {
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }
            // An absent or empty list means there is nothing to download, so run returns early and
            // data stays null.
            List<SubmissionFile> files =  assignment.getAssignmentFiles();
            if(files==null||files.size()<=0){
                  return;
            }
            // Only the first attachment is used; with three files, files.get(0) is the one
            // downloaded and the rest are ignored.
            SubmissionFile file =  files.get(0);
            data = TigerFileClientFactory.getInstance().getTigerFileDownloadClient().getAssignmentZip(file.getId());
      }

      /**
       * Read this only after run has finished, for example after a blocking progress task; before
       * that it returns null.
       */
      public byte[] getData(){
            return data;
      }
}
