/*
 * Display-only toolbar item with a user icon that names the current project's user, dropbox and
 * assignment in one label, such as "student : Dropbox A : Hw 1". It is always disabled, so
 * actionPerformed does nothing. It is hidden whenever the project has no assignment cache or no
 * role resolves for it.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import org.jetbrains.annotations.NotNull;

public class UserCacheViewAction extends AnAction {

    public UserCacheViewAction() {
        super(AllIcons.General.User);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(e.getProject());
        Presentation presentation = e.getPresentation();
        // getSelectedRole may scan UserCache's roles here; a null result means no role matches the
        // assignment's dropbox.
        if ((assignmentCache != null) && (assignmentCache.getSelectedRole() != null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(assignmentCache.getSelectedRole().getUser().getUsername());
            sb.append(" : ");
            sb.append(assignmentCache.getSelectedDropbox().getName());
            sb.append(" : ");
            sb.append(assignmentCache.getSelectedAssignment().getName());
            presentation.setText(sb.toString());
            presentation.setVisible(true);
        } else {
            presentation.setVisible(false);
        }
        presentation.setEnabled(false);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
