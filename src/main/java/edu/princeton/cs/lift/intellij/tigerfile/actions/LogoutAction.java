/*
 * Logs the user out of the plugin. update rebuilds the menu text with the current user name, and
 * actionPerformed asks for confirmation; on OK, doLogoutDeleteCookies clears the in-memory caches
 * through doLogout, deletes the embedded browser's cookies so a later login does not reuse the
 * earlier browser session, and unsets the stored token. doLogout alone leaves the cookies and the
 * stored token in place. getUserName prefers the cached user name and falls back to the role
 * selected in the project's assignment.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefCookieManager;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.BearerToken;
import edu.princeton.cs.lift.intellij.tigerfile.data.Role;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import org.jetbrains.annotations.NotNull;

public class LogoutAction extends AnAction {

    public LogoutAction() {
        // Only the icon is fixed here; the text and description are set on every update so they
        // can show the current user name.
        super(AllIcons.Actions.Exit);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        presentation.setDescription(TigerFileMessageBundle.message("menu.logout.description"));
        // The name is substituted into the menu text and is empty when no user is known.
        presentation.setText(TigerFileMessageBundle.message("menu.logout.text", getUserName(e)));
        super.update(e);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // ask returns true only when the user confirms with OK.
        boolean result = MessageDialogBuilder.okCancel(TigerFileMessageBundle.message("dialog.logout.title"),
                TigerFileMessageBundle.message("dialog.logout.text", getUserName(e)))
                .ask(e.getProject());
        if (result) {
            doLogoutDeleteCookies();
        }
    }

    public static void doLogout() {
        // The UI cache is invalidated before the user data is cleared.
        UICache.getInstance().invalidate();
        UserCache.getInstance().clear();
    }

    public static void doLogoutDeleteCookies() {
        doLogout();
        // A throwaway browser is created only to reach the shared cookie manager, and released
        // after.
        JBCefBrowser cefBrowser = new JBCefBrowser();
        JBCefCookieManager jbCefCookieManager = cefBrowser.getJBCefCookieManager();
        // The cookie manager comes from a temporary browser created only to reach it, which is
        // disposed of right after.
        jbCefCookieManager.deleteCookies(false);
        Disposer.dispose(cefBrowser);

        // Unsetting the stored token means the next Authorize click cannot skip the browser login.
        BearerToken.unset();
    }

    /**
     * This returns the cached name if set, else the user of the selected role in the project's
     * assignment, else an empty string.
     */
    private String getUserName(@NotNull AnActionEvent e) {
        // If the user name is not cached, get it from the project's assignment
        String userName = "";
        if (UserCache.getInstance().getUserName() != null) {
            userName = UserCache.getInstance().getUserName();
        } else {
            AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(e.getProject());
            if (assignmentCache != null) {
                Role role = assignmentCache.getSelectedRole();
                if (role != null) {
                    userName = role.getUser().getUsername();
                }
            }
        }
        return userName;
    }
}
