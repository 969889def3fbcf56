/*
 * Runs when a project opens: it turns off tips and the welcome screen, rebinds any cached
 * assignment and UI state to this project instance, and consumes the one-shot new-project flag. It
 * then matches an assignment when a token exists and the open was not a requested new project.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.ide.GeneralSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import org.jetbrains.annotations.NotNull;

public class OpenProjectStartupActivity implements StartupActivity {

    @Override
    public void runActivity(@NotNull Project project) {
        // Don't show tips or the welcome screen on startup
        GeneralSettings.getInstance().setShowTipsOnStartup(false);
        GeneralSettings.getInstance().setShowWelcomeScreen(false);

        // The flag is read before it is reset below, so this run still sees a pending new-project
        // request while later opens do not.
        boolean requestedNewProject = UserCache.getInstance().isNewProjectRequested();

        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        if (assignmentCache != null) {
            // The cached state is pointed at this project instance.
            assignmentCache.setCurrentProject(project);
        }
        UICache.UICachePerProject uiCache = UICache.getInstance().getUICachePerProject(project);

        if (uiCache != null) {
            uiCache.setProject(project);
        }

        UserCache.getInstance().setNewProjectRequested(false);

        if (UserCache.getInstance().getBearerToken() != null && !requestedNewProject) {
            // Passing false lets the remembered assignment id be reused without showing the
            // dialog.
            MatchAssignmentWithOpenProjectAction.doMatch(project, false);
        }
    }

}
