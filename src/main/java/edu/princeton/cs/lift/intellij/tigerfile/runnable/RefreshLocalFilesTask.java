/*
 * Asks IntelliJ's virtual file system to resynchronize with the disk asynchronously, with no
 * follow-up action.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.vfs.VirtualFileManager;

public class RefreshLocalFilesTask implements Runnable {

      @Override
      public void run() {
            // Null means no callback when the refresh finishes; the call returns before the
            // refresh completes.
            VirtualFileManager.getInstance().asyncRefresh(null);
      }
}
