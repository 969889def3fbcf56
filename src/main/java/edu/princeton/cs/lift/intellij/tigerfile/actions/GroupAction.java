package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.OkCancelDialogBuilder;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.User;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.ProgressIndicatorTask;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;
import edu.princeton.cs.lift.intellij.tigerfile.ui.GroupDialogCreate;
import edu.princeton.cs.lift.intellij.tigerfile.ui.GroupDialogUpdate;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * GroupAction allows a student to manage a group.
 */
public class GroupAction {
  private Project project;
  private List<User> users;
  private boolean isGroupSubmission;
  private List<Membership> memberships;

  /**
   * Reads group settings once at construction; the selected assignment must already be cached for
   * this project.
   */
  public GroupAction(Project project) {
    this.project = project;
    final AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(this.project);

    isGroupSubmission = assignmentCache.getSelectedAssignment().getGroupSubmission();
    memberships = assignmentCache.getMemberships();
  }

  /**
   * Fills users under a modal progress dialog; the call blocks until the task ends, so users is
   * set before the dialog that uses it.
   */
  private void initUsers() {
    ProgressIndicatorTask.runModalTask(
        TigerFileMessageBundle.message("toolwindow.progress.indicator.creategroup.title"),
        TigerFileMessageBundle.message("toolwindow.progress.indicator.creategroup.text"),
        new Runnable() {
          @Override
          public void run() {
            users = UserCacheService.getUserListForGroup(project);
          }
        });
  }

  public void create(ActionEvent event) {
    // Does nothing for assignments that are not group submissions.
    if (!isGroupSubmission) return;// check to be sure

    // get user list for assignment
    initUsers();

    // check that we are not reusing an already established group scenario
    if (memberships == null) {
      memberships = Membership.createNewGroupIncludeSelf(project);
    }

    // bring up the dialog
    GroupDialogCreate groupCreateDialog = new GroupDialogCreate(project, users);

    // wait for user choice
    boolean ok = groupCreateDialog.showAndGet();

    if (ok) {
      // When the user chose to stay alone, the group keeps just the current user.
      if (!groupCreateDialog.isMyselfOnlyRequested()) {
        User selectedUser = (User) groupCreateDialog.getSelectedUser();

        Membership.addUserToGroup(selectedUser, memberships);
      }

      // confirm group has been defined by user
      OkCancelDialogBuilder confirmationDialog =
          MessageDialogBuilder.okCancel(
              TigerFileMessageBundle.message("dialog.group.confirmmembers.title"),
              TigerFileMessageBundle.message("dialog.group.confirmmembers.text",
                  Membership.membershipsListToString(project, memberships, true)));
      confirmationDialog.yesText("Confirm");

      // if the user confirms the group information here then proceed
      boolean hasConfirmed = confirmationDialog.ask(project);

      // use this group info to create an "empty" assignment submission
      if (hasConfirmed) {
        UserCacheService.createEmptySubmission(project, memberships);
      }
    }
  }

  public void update(ActionEvent event) {
    if (!isGroupSubmission) return;// check to be sure

    // get max group size for the assignment
    int studentsPerGroupMax = UserCache.getInstance().getSelectedAssignment(project).getStudentsPerGroupMax();

    // get user list for assignment - if we need it
    boolean canAddUsers = false;
    // Users can be added only while the group is below the assignment maximum, e.g. 2 members with
    // a maximum of 3 allows one more.
    if (memberships.size() < studentsPerGroupMax) {
      canAddUsers = true;
    }

    if (canAddUsers) {
      initUsers();
    } else {
      // A full group skips the user lookup and gives the dialog an empty list.
      users = new ArrayList<>();
    }

    // bring up the dialog
    GroupDialogUpdate groupUpdateDialog = new GroupDialogUpdate(project, users, canAddUsers);

    // wait for user choice
    boolean ok = groupUpdateDialog.showAndGet();

    if (ok) {
      // leave group
      if (groupUpdateDialog.isLeaveGroupRequested()) {
        OkCancelDialogBuilder confirmationDialog =
            MessageDialogBuilder.okCancel(
                TigerFileMessageBundle.message("dialog.group.confirm.leave.group.title"),
                TigerFileMessageBundle.message("dialog.group.confirm.leave.group.text")
            );
        confirmationDialog.yesText("Confirm");

        // if the user confirms the group information here then proceed
        boolean hasConfirmed = confirmationDialog.asWarning().ask(project);

        if (hasConfirmed) {
          // close opened tabs
          try {
            // Tabs are closed before leaving; a missing form or tool window is ignored so leaving
            // still goes ahead.
            UICache.getInstance().getUICachePerProject(project).getTigerfileToolWindowForm().closeTabs();
          } catch (Exception e) {
          }

          // have Self leave group
          Membership self = Membership.getSelf(project);
          UserCacheService.removeMembership(project);

          // update cached memberships
          memberships.remove(self);
        }
      } else {
        // add user to group
        User selectedUser = (User) groupUpdateDialog.getSelectedUser();

        // The user is added to the cached list before confirmation, so a cancelled confirmation
        // still leaves the added user in memory.
        Membership.addUserToGroup(selectedUser, memberships);

        // confirm group has been defined by user
        OkCancelDialogBuilder confirmationDialog =
            MessageDialogBuilder.okCancel(
                TigerFileMessageBundle.message("dialog.group.confirmmembers.title"),
                TigerFileMessageBundle.message("dialog.group.confirmmembers.update.text",
                    Membership.membershipsListToString(project, memberships, true)));
        confirmationDialog.yesText("Confirm");

        // if the user confirms the group information here then proceed
        boolean hasConfirmed = confirmationDialog.ask(project);

        // update the submission with this group info
        if (hasConfirmed) {
          UserCacheService.updateSubmissionWithMembership(project, false);
        }
      }
    }
  }
}
