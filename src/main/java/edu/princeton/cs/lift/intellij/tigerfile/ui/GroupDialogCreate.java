/*
 * Group-creation dialog that adds an information note above the warning and a left-side
 * myself-only button. That button sets a flag and closes with OK, so callers check
 * isMyselfOnlyRequested before using the selected user.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.JBEmptyBorder;

import static edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle.message;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;

import org.jetbrains.annotations.Nullable;

public class GroupDialogCreate<User> extends GroupDialogBase {
    private JLabel noteLabel;
    /**
     * Stays false unless the myself-only button is pressed.
     */
    private boolean isMyselfOnlyRequested;

    public GroupDialogCreate(@Nullable Project project, List users) {
        super(project, users);
        setTitle(message("dialog.group.create.title"));
        isMyselfOnlyRequested = false;
    }

    protected @Nullable void createAdditionalComponents(Project project) {
        noteLabel = new JLabel(message("dialog.group.select.user.note"));
        noteLabel.setIcon(AllIcons.General.Information);
        noteLabel.setBorder(new JBEmptyBorder(10, 3, 0, 3));
        // Placed NORTH in warningPanel, so the note shows above the warning label at SOUTH.
        getWarningPanel().add(noteLabel, BorderLayout.NORTH);
    }

    @Override
    protected DialogWrapperAction createMemberAction() {
        return new AddMyselfOnlyAction();
    }

    protected class AddMyselfOnlyAction extends DialogWrapperAction {
        protected AddMyselfOnlyAction() {
            super(GroupDialogCreate.this,
                    message("dialog.group.button.add.myself.only.text"));
            // Not the default action, so pressing Enter does not trigger it.
            putValue(DEFAULT_ACTION, false);
            setEnabled(true);
        }

        @Override
        protected void doAction(ActionEvent e) {
            isMyselfOnlyRequested = true;
            // Closes with OK even when no user is selected.
            close(OK_EXIT_CODE);
        }
    }

    public boolean isMyselfOnlyRequested() {
        return isMyselfOnlyRequested;
    }
}
