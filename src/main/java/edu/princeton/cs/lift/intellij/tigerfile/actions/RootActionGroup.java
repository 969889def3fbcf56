/*
 * Top-level action group whose single child depends on login state. Each update rebuilds the
 * children: the main menu when UserCache holds a bearer token, otherwise the login action.
 * getChildren just returns the array built by the latest update. Every update also clears
 * UserCache's new-project flag.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RootActionGroup extends ActionGroup {
    /**
     * Rebuilt in every update call; empty until the first update.
     */
    AnAction[] children = AnAction.EMPTY_ARRAY;

    public RootActionGroup() {
        super();
    }

    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        return children;
    }

    @Override
    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();

        UserCache.getInstance().setNewProjectRequested(false);
        // Non-popup, so the child is shown inline in the parent menu rather than as a submenu.
        super.setPopup(false);

        if (UserCache.getInstance().getBearerToken() != null) {
            children = new AnAction[]{new MainMenuActionGroup()};
        } else {
            children = new AnAction[]{new LoginAction()};
        }

        presentation.setEnabledAndVisible(true);
    }
}
