/*
 * Starts the flow for getting a TigerFile project. update picks the label and icon by where the
 * action appears: the main menu gets its own text and the 16x16 paw icon, and anywhere else gets
 * the welcome-screen text and the 18x18 icon. actionPerformed marks a new project as requested,
 * makes sure a bearer token is at hand, and hands off to LoginAction or SelectAssignmentAction
 * depending on that token.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.BearerToken;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.icons.TigerfileIcons;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;

import org.jetbrains.annotations.NotNull;

/**
 * Menu Item Action that runs the logic to create a Tigerfile enabled project in a dedicated thread.
 */
public class GetFromTigerFileAction extends AnAction {
  private static final Logger LOG = Logger.getInstance(GetFromTigerFileAction.class);

  @Override
  public void update(@NotNull AnActionEvent e) {
    super.update(e);

    Presentation presentation = e.getPresentation();

    if (ActionPlaces.MAIN_MENU.equals(e.getPlace())) {
      presentation.setText(TigerFileMessageBundle.message("download.project.mainmenu.title"));
      presentation.setIcon(TigerfileIcons.Paw16x16);
    } else {
      presentation.setText(TigerFileMessageBundle.message("download.project.welcomescreen.title"));
      presentation.setIcon(TigerfileIcons.Paw18x18);
    }
  }

  public void actionPerformed(@NotNull AnActionEvent event) {
    // set flag
    UserCache.getInstance().setNewProjectRequested(true);

    BearerToken bearerToken = UserCache.getInstance().getBearerToken();

    // With no token cached, BearerToken.retrieve is tried and its result is cached even when it is
    // null.
    if (bearerToken == null) {
      LOG.info("BearerToken is null, trying to retrieve");
      bearerToken = BearerToken.retrieve();
      UserCache.getInstance().setBearerToken(bearerToken);
    }

    // check if we can redirect to assignments
    if (bearerToken != null && !bearerToken.isExpired()) {
      LOG.info("BearerToken is not null, verifying token");
      UserCacheService.verifyTokenValid();
    } else {
      LOG.info("BearerToken is null or expired, redirecting to login");
      new LoginAction().actionPerformed(event);
      return;
    }

    // check if login was successful
    if (UserCache.getInstance().getBearerToken() == null) {
      LOG.info("BearerToken is null, redirecting to login");
      new LoginAction().actionPerformed(event);
    } else {
      LOG.info("BearerToken is not null, redirecting to select assignment");
      new SelectAssignmentAction().actionPerformed(event);
    }
  }
}
