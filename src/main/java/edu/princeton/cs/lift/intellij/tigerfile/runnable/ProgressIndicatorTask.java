/*
 * Wraps a Runnable in an IntelliJ progress task showing an indeterminate indicator with the given
 * title and text. The modal variant cannot be cancelled, and any exception from the runnable is
 * logged and turns its result false. The background variant may be cancellable and shows the
 * service-unavailable message on the event thread when the runnable throws. Neither task is tied
 * to a project, and both hide the cancel button label.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;

import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;

public class ProgressIndicatorTask {
      private static final Logger LOG = Logger.getInstance(ProgressIndicatorTask.class);


      /**
       * Returns true unless the runnable threw an exception, as recorded by the task before this
       * method reads the result.
       */
      public static boolean runModalTask(String title, String text, final Runnable runnable) {
            // A one-element array lets the anonymous task write back a result, since captured
            // locals must be effectively final.
            final boolean[] result = {true};
            // A null project shows the dialog without a project; false makes the task
            // non-cancellable.
            new Task.Modal(null, title, false) {
                  public void run(ProgressIndicator indicator) {
                        indicator.setText(text);
                        // Indeterminate because the runnable reports no progress fractions.
                        indicator.setIndeterminate(true);
                        try {
                              runnable.run();
                        } catch (Exception e) {
                              // Exceptions are logged at info level and swallowed, so the caller
                              // learns of failure only through the returned false.
                              LOG.info("Exception in run()", e);
                              result[0] = false;
                        }
                  }
            }.setCancelText("").queue();
            return result[0];
      }

      /**
       * Same as runModalTask, but queued as a background task that can optionally be cancelled. It
       * returns before the task runs, so the result is always true; a failure is reported to the
       * user from the task instead, with the service-unavailable message.
       */
      public static boolean runBackgroundableTask(
         String title,
         String text,
         final Runnable runnable,
         boolean canBeCancelled) {
            final boolean[] result = {true};
            new Task.Backgroundable(null, title, canBeCancelled) {
                  public void run(ProgressIndicator indicator) {
                        indicator.setText(text);
                        indicator.setIndeterminate(true);
                        try {
                              runnable.run();
                        } catch (Exception e) {
                              LOG.info("Exception in run()", e);
                              result[0] = false;
                              // The error dialog is queued onto the event thread because this code
                              // runs on a background worker thread.
                              ApplicationManager.getApplication().invokeLater(
                                 UserCacheService::showServiceUnavailableErrorMessage);
                        }
                  }
            }.setCancelText("").queue();
            return result[0];
      }
}
