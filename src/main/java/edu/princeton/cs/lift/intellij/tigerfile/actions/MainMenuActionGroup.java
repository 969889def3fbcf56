package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.icons.TigerfileIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tigerfile main menu group.
 * If user is not authorized (userCache.getBearerToken() is null) then
 * Tigerfile
 * |-> Authorize
 * else
 * Tigerfile
 * |-> View User cache
 * |-> ---------------------------------------
 * |-> Choose a course
 * |-> Display the Tigerfile tool window
 * |-> ---------------------------------------
 * |-> Logout from Tigerfile
 */
public class MainMenuActionGroup extends ActionGroup {
    public static final String TEXT = TigerFileMessageBundle.message("menu.main.text");
    public static final String DESCRIPTION = TigerFileMessageBundle.message("menu.main.description");

    /**
     * Rebuilt in every update call; empty until the first update.
     */
    AnAction[] children = AnAction.EMPTY_ARRAY;

    /**
     * @param event Answers the question where the action is invoked.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
    }

    /**
     * @param e Event received when the associated group-id menu is chosen.
     * @return Active actions
     */
    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        return children;
    }

    @Override
    public void update(AnActionEvent e) {
        // Set the menu item name.
        final Presentation presentation = e.getPresentation();
        presentation.setText(TEXT);
        presentation.setIcon(TigerfileIcons.Paw16x16);
        presentation.setDescription(DESCRIPTION);

        // Shown as a submenu instead of inlining its children in the parent menu.
        e.getPresentation().setPopupGroup(true);

        // if the bearer token does not exist, only the Authorize group is shown
        if (UserCache.getInstance().getBearerToken() != null) {
            children = new AnAction[]{
                    new UserCacheViewAction(),  // View Assignment Info
                    Separator.getInstance(),
                    new ChangeAssignmentAction(),  // Select course
                    new ActivateTigerFileToolWindowAction(),  // Display the Tigerfile tool window
                    Separator.getInstance(),
                    new LogoutAction()  // Logout
            };
        } else {
            children = new AnAction[]{
                    new RootActionGroup() // Contains Authorize action
            };
        }
        // The group stays visible in both states so Authorize is always reachable.
        presentation.setEnabledAndVisible(true);
    }
}
