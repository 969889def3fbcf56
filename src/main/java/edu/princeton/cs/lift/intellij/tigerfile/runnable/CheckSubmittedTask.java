/*
 * Downloads the check-submitted report for the project's selected assignment, records in the
 * shared CheckSubmitted object whether that worked, and shows the outcome in a submission tab. It
 * reuses the CheckSubmitted object held by the project's AssignmentCache, or creates and registers
 * one. Afterwards it prints either the unescaped report or a localized failure message to the tab.
 * It then asks the project's tool window to refresh, with both UI steps handed to the event
 * thread.
 */
package edu.princeton.cs.lift.intellij.tigerfile.runnable;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.CheckSubmitted;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientError;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientFactory;
import edu.princeton.cs.lift.intellij.tigerfile.ui.SubmissionViewTab;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

public class CheckSubmittedTask implements Runnable {
      /**
       * Shared with AssignmentCache: the same instance is stored there, so fields set here are
       * visible to anything reading the cache.
       */
      private CheckSubmitted checkSubmitted;
      private Project project;
      /**
       * Target tab for the printed report; package-private and set once by the constructor.
       */
      SubmissionViewTab tab;

      public CheckSubmittedTask(Project project, SubmissionViewTab tab) {
            this.project = project;
            this.tab =tab;
      }

      @Override
      public void run() {
            if (UserCache.getInstance().getBearerToken() == null) {
                  return;
            }

            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

            try {
                  Assignment assignment = assignmentCache.getSelectedAssignment();
                  checkSubmitted = assignmentCache.getCheckSubmitted();
                  // The first run for a project has no CheckSubmitted yet, so one is created and
                  // put into the cache before it is filled.
                  if(checkSubmitted==null){
                        checkSubmitted=new CheckSubmitted();
                        assignmentCache.setCheckSubmitted(checkSubmitted);
                  }
                  // Old text is cleared first so a report from an earlier run does not mix with
                  // the new one.
                  checkSubmitted.clear();
                  checkSubmitted.setText(
                        TigerFileClientFactory.getInstance().getTigerFileDownloadClient()
                              .checkSubmitted(assignment.getId()));

                  checkSubmitted.setDownloadSuccess(true);
            } catch (TigerFileClientError e) {
                  // The field was assigned before the download call, so it is non-null here; only
                  // TigerFileClientError is turned into a failure flag, while other exceptions
                  // leave the method.
                  checkSubmitted.setDownloadSuccess(false);
            }

            // Re-stores the same object, keeping the cache pointing at it even if it was replaced
            // meanwhile.
            assignmentCache.setCheckSubmitted(checkSubmitted);

            // This local shadows the field and reads back from the cache, so the display uses
            // whatever the cache holds now.
            CheckSubmitted checkSubmitted = assignmentCache.getCheckSubmitted();

            String text = "";
            if (checkSubmitted.getDownloadSuccess()) {
                  text = checkSubmitted.getUnescapedText();
            } else {
                  text = TigerFileMessageBundle.message("toolwindow.textpane.checksubmitted.downloadfailed");
            }
            // A copy is needed because the lambda below may only capture effectively final locals,
            // and text is reassigned above.
            String finalText = text;
            // Swing components must be touched on the event thread; invokeLaterIfNeeded runs
            // inline when already on it, otherwise queues the call.
            UIUtil.invokeLaterIfNeeded(()-> tab.printToConsole(finalText,project));

            UIUtil.invokeLaterIfNeeded(() ->
                  UICache.getInstance().getUICachePerProject(project).getTigerfileToolWindowForm().update(project));
      }
}
