/*
 * Dialog for changing an existing group: it lists current members above the search panel and
 * offers a left-side leave-group button. When canAddUsers is false the OK button is off, the
 * warning is hidden and the search field is disabled and shows an explanation instead. The leave
 * button sets a flag and closes with OK, so callers check isLeaveGroupRequested before using the
 * selected user.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import static edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle.message;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class GroupDialogUpdate<User> extends GroupDialogBase {
    private boolean canAddUsers;
    private boolean isLeaveGroupRequested;
    public GroupDialogUpdate(@Nullable Project project, List<User> users,
                             boolean canAddUsers) {
        super(project, users);
        this.canAddUsers = canAddUsers;
        setTitle(message("dialog.group.update.title"));
        isLeaveGroupRequested = false;
        // Runs after super(), where init() has already built the search panel these calls reach.
        setOKActionEnabled(canAddUsers);
        getWarningPanel().setVisible(canAddUsers);
        getChooseByNamePanel().getTextField().setEnabled(canAddUsers);
        // Empty field when adding is allowed; otherwise the disabled message sits in the field as
        // a note.
        getChooseByNamePanel().getTextField().setText(canAddUsers ? "" :
                message("dialog.group.select.user.disabled.text"));
    }

    @Override
    protected DialogWrapperAction createMemberAction(){
        return new LeaveGroupAction();
    }

    protected class LeaveGroupAction extends DialogWrapperAction {
        protected LeaveGroupAction() {
            super(GroupDialogUpdate.this,
                    message("dialog.group.button.leave.group.text"));
            putValue(DEFAULT_ACTION, false);
            setEnabled(true);
        }

        @Override
        protected void doAction(ActionEvent e) {
            isLeaveGroupRequested = true;
            // The flag marks this OK close as a leave request, not an add.
            close(OK_EXIT_CODE);
        }
    }

    /**
     * Runs inside super(), before canAddUsers is assigned, so it must not depend on that field.
     */
    protected @Nullable void createAdditionalComponents(Project project) {
        JPanel currentGroupPanel = new JPanel(new BorderLayout());
        JLabel currentGroupTitle = new JLabel(message("dialog.group.current.members.title"));
        currentGroupTitle.setIcon(AllIcons.CodeWithMe.Users);
        currentGroupPanel.add(currentGroupTitle, BorderLayout.NORTH);
        JTextArea members = new JTextArea();
        members.setEditable(false);
        members.setBackground(UIUtil.getListBackground());
        AssignmentCache assignment = UserCache.getInstance().getAssignment(project);
        // Member text comes from the project's cached assignment memberships, shown as one block.
        members.setText(Membership.membershipsListToString(project,
                assignment.getMemberships(), true));
        currentGroupPanel.add(members, BorderLayout.CENTER);
        // Placed NORTH in mainPanel, above the search panel at CENTER.
        getMainPanel().add(currentGroupPanel, BorderLayout.NORTH);
    }

    public boolean isLeaveGroupRequested() {
        return isLeaveGroupRequested;
    }
}
