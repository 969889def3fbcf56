/*
 * Lets a user browse prior submissions for the project's assignment and view one of them. The list
 * is fetched in a modal progress task, and a failed fetch ends with a service-unavailable message.
 * Otherwise a selection dialog opens and the chosen item is stored in the project's
 * AssignmentCache. A second modal task then retrieves that item, and the tool window form shows
 * its label and content, read back from the cache.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.CheckSubmittedListItem;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.CheckSubmittedListTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.GetSubmittedListItemTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.ProgressIndicatorTask;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;
import edu.princeton.cs.lift.intellij.tigerfile.ui.SelectCheckSubmittedDialog;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

/**
 * Action for check prior submission
 */
public class CheckSubmittedListAction {
  private static final Logger LOG = Logger.getInstance(CheckSubmittedListAction.class);
  private static final String TITLE = TigerFileMessageBundle.message("toolwindow.modal.checksubmitted.list.title");
  private static final String TEXT = TigerFileMessageBundle.message("toolwindow.modal.checksubmitted.list.text");

  public CheckSubmittedListAction() { }

  public void actionPerformed(final Project project) {
    CheckSubmittedListTask checkSubmittedListTask = new CheckSubmittedListTask(project);
    // The boolean from runModalTask decides the path; only a successful list fetch leads on to the
    // dialog.
    boolean success = ProgressIndicatorTask.runModalTask(TITLE, TEXT, checkSubmittedListTask);

    if (!success) {
      LOG.info("Service unavailable");
      UserCacheService.showServiceUnavailableErrorMessage();
      return;
    }

    SelectCheckSubmittedDialog selectCheckSubmittedDialog = new SelectCheckSubmittedDialog(project);

    CheckSubmittedListItem item = null;

    // If the dialog is cancelled, the cached submission item is left unchanged and nothing is
    // shown.
    if (selectCheckSubmittedDialog.showAndGet()) {
      item = selectCheckSubmittedDialog.getSelectedItem();

      // set form submission object
      AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
      // The item is stored before retrieval because GetSubmittedListItemTask is given only the
      // project, and the display step below reads the item back from this cache.
      assignmentCache.setSubmittedListItem(item);

      // retrieve the submission
      GetSubmittedListItemTask getSubmittedListItemTask = new GetSubmittedListItemTask(project);
      ProgressIndicatorTask.runModalTask(
          TigerFileMessageBundle.message("toolwindow.modal.checksubmitted.item.title"),
          TigerFileMessageBundle.message("toolwindow.modal.checksubmitted.item.text"),
          getSubmittedListItemTask);

      // show it
      try {
        UICache.getInstance().getUICachePerProject(project).getTigerfileToolWindowForm()
            .showPreviousSubmission(
                UserCache.getInstance().getAssignment(project).getSubmittedListItem().toString(),
                UserCache.getInstance().getAssignment(project).getSubmittedListItem().getContent()
            );
      } catch (Exception e) {
        // A failure while showing the submission, such as a missing UI cache entry or item, is
        // only logged and the user sees no message.
        LOG.info("Retrying showUploadedFileContent()", e);
      }
    }

  }
}
