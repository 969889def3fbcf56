/*
 * Binds one assignment from the cached list to a project and then shows the tool window for it.
 * doMatch reads the assignment id last saved in the project's properties and, unless a change was
 * requested, caches the assignment with that id and stops. Otherwise the assignments it has passed
 * over become candidates for a modal ConfirmAssignmentDialog, and the one the user picks is cached
 * and its id saved for the next time. Depending on whether UI state already exists, the tool
 * window is then created or refreshed. The dialog enables OK only while the assignment panel
 * reports a selection through the AssignmentTreeSelector callbacks.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.ui.AssignmentTreeSelector;
import edu.princeton.cs.lift.intellij.tigerfile.ui.AssignmentsTree;
import edu.princeton.cs.lift.intellij.tigerfile.ui.SelectAssignmentPanel;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.Nullable;

public class MatchAssignmentWithOpenProjectAction {

    private static final Logger LOG = Logger.getInstance(MatchAssignmentWithOpenProjectAction.class);

    /**
     * Login and project startup pass false so a remembered assignment is reused; true skips the
     * remembered id, so every assignment becomes a candidate and the dialog is always shown.
     */
    public static void doMatch(Project project, boolean requestedChangeAssignment) {
        LOG.info("MatchAssignmentWithOpenProjectAction doMatch()");
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(project);
        // Get user info from cache
        List<Assignment> assignments = UserCache.getInstance().getAssignments();
        // With no assignment list cached there is nothing to offer, so nothing happens.
        if (assignments == null) return;

        // Match assignment with an open project
        boolean found = false;
        List<Assignment> assignmentCandidatesList = new ArrayList<>();

        if ((project != null || assignments != null)) {
            // Get the last selected assignment ID in this project
            // and search the assignment by that ID
            Integer lastAssignmentId = propertiesComponent.getInt("tigerfile.assignmentId", 0);

            for (Assignment a : assignments) {
                // For example, with saved id 7 and ids [3, 7, 9], 3 becomes a candidate, 7 matches
                // and the loop ends, so no dialog is shown.
                if ((!requestedChangeAssignment) && a.getId().equals(lastAssignmentId)) {
                    AssignmentCache assignmentCache = new AssignmentCache(project, a);
                    UserCache.getInstance().putAssignment(project, assignmentCache);
                    found = true;
                    break;
                }

                // Only assignments before a match are collected; with no match, every assignment
                // is a candidate.
                assignmentCandidatesList.add(a);
            }
        }

        // The dialog appears only when nothing matched and candidates exist; cancelling it leaves
        // found false and opens no tool window.
        if (!found && assignmentCandidatesList.size() > 0) {
            ConfirmAssignmentDialog confirmAssignmentDialog = new ConfirmAssignmentDialog(project, assignmentCandidatesList);
            if (confirmAssignmentDialog.showAndGet()) {
                found = true;
                Assignment a = confirmAssignmentDialog.getSelectedAssignment();
                AssignmentCache assignmentCache = new AssignmentCache(project, a);
                UserCache.getInstance().updateAssignment(project, assignmentCache);
                // Saving the chosen id lets the next non-change call for this project match it
                // without asking.
                propertiesComponent.setValue("tigerfile.assignmentId", a.getId(), 0);
            }
        }

        if (requestedChangeAssignment && found) {
            // On a requested change, existing UI state is refreshed in place rather than building
            // a second tool window.
            if (UICache.getInstance().getUICachePerProject(project) == null) {
                //  create from scratch
                ActivateTigerFileToolWindowAction activateTigerFileToolWindowAction = new ActivateTigerFileToolWindowAction();
                activateTigerFileToolWindowAction.showToolWindow(project);
            } else {
                // tool window is already created, refresh it with the new assignment
                ToolWindow toolWindow = UICache.getInstance().getUICachePerProject(project).getToolWindow();
                UICache.UICachePerProject uiCache = UICache.getInstance().getUICachePerProject(project);
                TigerfileToolWindowForm tigerfileToolWindowForm = uiCache.getTigerfileToolWindowForm();
                tigerfileToolWindowForm.update(project);
                toolWindow.show();
            }
        } else {
            // This branch also covers a requested change that was cancelled, where found is false
            // and nothing is shown.
            if (found) {
                LOG.info("found match, project = " + project);
                ActivateTigerFileToolWindowAction activateTigerFileToolWindowAction = new ActivateTigerFileToolWindowAction();
                activateTigerFileToolWindowAction.showToolWindow(project);
            }
        }
    }

    private static class ConfirmAssignmentDialog extends DialogWrapper implements AssignmentTreeSelector {
        private SelectAssignmentPanel selectAssignmentPanel;
        private List<Assignment> assignmentCandidatesList;
        private Assignment selectedAssignment;
        private Project project;

        /**
         * OK starts disabled and is enabled only when select() reports a chosen assignment.
         */
        public ConfirmAssignmentDialog(@Nullable Project project, List<Assignment> assignmentCandidatesList) {
            super(project);
            setTitle(TigerFileMessageBundle.message("dialog.selectassignment.title"));
            this.assignmentCandidatesList = assignmentCandidatesList;
            this.project = project;
            setOKActionEnabled(false);
            pack();
            // init builds the center panel from the candidate list and project, so both fields
            // must be assigned before this call.
            init();
        }

        @Nullable
        @Override
        protected JComponent createCenterPanel() {
            // Build the tree of candidate assignments and the selection panel for it
            DefaultMutableTreeNode assignmentCandidatesTree = AssignmentsTree.fromAssignmentList(assignmentCandidatesList);
            this.selectAssignmentPanel = new SelectAssignmentPanel(project, this, assignmentCandidatesTree);
            BorderLayoutPanel borderLayoutPanel = JBUI.Panels.simplePanel(10, 4);
            borderLayoutPanel.add(selectAssignmentPanel.getComponent(), BorderLayout.CENTER);

            // Return the panel's first child component
            return (JComponent) borderLayoutPanel.getComponent(0);
        }


        @Override
        public void select() {
            setOKActionEnabled(true);
            // The panel's selected object is cast to Assignment, so the candidate tree is expected
            // to offer only Assignment objects for selection.
            selectedAssignment = (Assignment) selectAssignmentPanel.getSelectedObject();
        }

        @Override
        public void clearSelection() {
            setOKActionEnabled(false);
            // Clearing the field keeps getSelectedAssignment null whenever OK is disabled.
            selectedAssignment = null;
        }

        /**
         * Callers read this only after showAndGet returns true, when select() has stored a value.
         */
        public Assignment getSelectedAssignment() {
            return selectedAssignment;
        }
    }

}
