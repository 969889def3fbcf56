/*
 * Loads the user's assignments, then either offers an assignment download or matches an assignment
 * to the open project. Cache loading runs as a modal task. If loading fails, an error is shown; if
 * the assignment list is empty, a warning is shown and the user is logged out. UserCache's
 * new-project flag chooses the branch. RootActionGroup clears that flag on each of its updates, so
 * only a flag set since that group's last update leads to the download.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.ProgressIndicatorTask;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

public class SelectAssignmentAction extends AnAction {

    private static final Logger LOG = Logger.getInstance(SelectAssignmentAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        LOG.info("Selecting assignment");
        // Falls back to the default project when the event carries none, so the download or match
        // step always gets a project.
        Project project = e.getData(CommonDataKeys.PROJECT) != null
                ? e.getData(CommonDataKeys.PROJECT)
                : ProjectManager.getInstance().getDefaultProject();
        // Fills the cache behind a progress dialog; the returned flag decides whether the action
        // goes on.
        boolean success = ProgressIndicatorTask.runModalTask(
            TigerFileMessageBundle.message("progress.indicator.select.assignment.title"),
            TigerFileMessageBundle.message("progress.indicator.select.assignment.text"),
            new Runnable() {
                @Override
                public void run() {
                    LOG.info("Trying to init cache...");
                    UserCacheService.initCache();
                    LOG.info("Cache init compete");
                }
            }
        );

        // A failed load, such as a refused token, ends the action here, as in CheckSubmittedListAction.
        if (!success) {
            UserCacheService.showServiceUnavailableErrorMessage();
            return;
        }

        // With no assignments there is nothing to select, so after the warning the user is logged
        // out and their cookies are deleted.
        if (UserCache.getInstance().getAssignments().isEmpty()) {
            Messages.showWarningDialog(
                TigerFileMessageBundle.message("warning.empty.assignments.message"),
                TigerFileMessageBundle.message("warning.empty.assignments.title")
            );
            LogoutAction.doLogoutDeleteCookies();
            LOG.info("Assignments list is empty. Logging out.");
            return;
        }

        boolean isNewProjectRequested = UserCache.getInstance().isNewProjectRequested();

        if (isNewProjectRequested) {
            LOG.info("New project requested, downloading...");
            DefaultMutableTreeNode assignmentTree = UserCache.getInstance().getAssignmentTree();
            // Without an assignment tree there is nothing to show in the download dialog, so the
            // action ends without a message.
            if (assignmentTree == null) { return; }
            DownloadAssignmentZipAction downloadDialogAction = new DownloadAssignmentZipAction(
                project,
                assignmentTree
            );

            downloadDialogAction.show();
        } else {
            MatchAssignmentWithOpenProjectAction.doMatch(project, false);
        }
    }
}
