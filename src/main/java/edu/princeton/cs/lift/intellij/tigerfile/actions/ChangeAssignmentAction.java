/*
 * Menu item for picking or changing the assignment linked to the open project. update switches its
 * label between the selection and change-selection texts, depending on whether UserCache holds a
 * selected assignment for the project. actionPerformed passes the project to
 * MatchAssignmentWithOpenProjectAction.doMatch with true as its second argument.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import org.jetbrains.annotations.NotNull;

/**
 * Menu Item Action to change assignment
 */
public class ChangeAssignmentAction extends AnAction {
  private static final Logger LOG = Logger.getInstance(ChangeAssignmentAction.class);

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    String text;
    String description;

    if (UserCache.getInstance().getSelectedAssignment(project) == null) {
      text = TigerFileMessageBundle.message("menu.doselection.text");
      // The description reuses the text's bundle key, so the tooltip and the label read the same.
      description = TigerFileMessageBundle.message("menu.doselection.text");
    } else {
      text = TigerFileMessageBundle.message("menu.changeselection.text");
      description = TigerFileMessageBundle.message("menu.changeselection.text");
    }

    Presentation presentation = e.getPresentation();
    presentation.setDescription(description);
    presentation.setText(text);
  }

  public void actionPerformed(@NotNull AnActionEvent e) {
    LOG.info("*** ChangeAssignmentAction");
    final Project project = e.getProject();

    MatchAssignmentWithOpenProjectAction.doMatch(project, true);
  }
}
