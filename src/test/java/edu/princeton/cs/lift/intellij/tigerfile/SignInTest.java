/*
 * Follows one project through one sign-in session, in order. The first test signs in from the
 * Submissions menu, checks the assignment tree and the stored token, and picks an assignment.
 * Later tests rely on that token and assignment and log out in two ways: doLogout keeps the stored
 * token, so Authorize gets through without the sign-in page, while the Logout menu item also
 * removes it. The fourth test ends by submitting a new sign-in, and the fifth answers the warning
 * that sign-in produces.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.actions.LogoutAction;
import edu.princeton.cs.lift.intellij.tigerfile.data.BearerToken;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Sign in, the menu in both states, logout; one student's session, in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SignInTest {
  private static Project project;

  @BeforeAll
  static void startServerAndProject() throws Exception {
    start();
    project = openProject(folderWith("HelloWorld.java", "class HelloWorld {}"));
  }

  @Test
  @Order(1)
  void authorizeShowsTheSignInPageStoresTheTokenAndOffersAssignmentsByDropbox() {
    // When signed out, the menu holds Authorize alone.
    assertEquals(List.of("Authorize"), menuItems(project, "Submissions"));
    clickMenu(project, "Submissions", "Authorize");
    signIn("alee");

    Window dialog = window("Select Assignment");
    List<String> tree = onEdt(() -> {
      TreeNode root = (TreeNode) find(dialog, JTree.class, t -> true).get(0).getModel().getRoot();
      List<String> dropboxes = new ArrayList<>();
      for (int i = 0; i < root.getChildCount(); i++) {
        // Each label is a dropbox followed by its number of assignments, so a dropbox holding four
        // reads "... (4)".
        dropboxes.add(root.getChildAt(i) + " (" + root.getChildAt(i).getChildCount() + ")");
      }
      return dropboxes;
    });
    assertEquals(List.of("COS 126 Fall 2026 (4)", "COS 226 Fall 2026 (1)"), tree);
    // The token is checked in the store, not only in memory, which the third test depends on.
    assertNotNull(BearerToken.retrieve());

    chooseAssignment("Select Assignment", "Hello World");
    waitFor("the file table", () -> form(project) != null && table(project).getRowCount() == 2);
  }

  @Test
  @Order(2)
  void signedInMenuShowsWhoWorksOnWhatAndTheSessionActions() {
    // Brackets mark disabled items: the user, course and assignment line only informs, and Show
    // Submission Files is disabled at this point.
    assertEquals(List.of("[alee : COS 126 Fall 2026 : Hello World]", "Change Assignment...",
        "[Show Submission Files]", "Logout alee"), menuItems(project, "Submissions"));
  }

  @Test
  @Order(3)
  void aStoredTokenIsReusedWithoutThePageAndTheProjectKeepsItsAssignment() {
    // Only the session in memory is dropped, so the stored token lets Authorize skip the page, and
    // the project keeps its assignment without the selection dialog.
    onEdt(LogoutAction::doLogout);
    clickMenu(project, "Submissions", "Authorize");

    waitFor("the file table of the kept assignment", () -> form(project) != null && table(project).getRowCount() == 2);
    assertFalse(signInPageShowing());
    assertFalse(showing("Select Assignment"));
  }

  @Test
  @Order(4)
  void logoutClearsEverythingSoTheNextAuthorizeShowsThePage() {
    clickMenu(project, "Submissions", "Logout");
    // Logout asks for confirmation in a modal window, and answer clicks OK later.
    answer("The stored sign-in and the browser cookies will be removed", "OK");

    waitFor("the signed-out menu", () -> UserCache.getInstance().getBearerToken() == null);
    assertNull(BearerToken.retrieve());
    // Logout also removes every content from the tool window.
    assertEquals(0, onEdt(() -> toolWindow(project).getContentManager().getContents().length));
    assertEquals(List.of("Authorize"), menuItems(project, "Submissions"));

    clickMenu(project, "Submissions", "Authorize");
    // The result of this sign-in is checked by the next test, which expects the
    // no-open-assignments warning.
    signIn("fwong");
  }

  @Test
  @Order(5)
  void aStudentWithNoOpenAssignmentIsWarnedAndSignedOut() {
    answer("You have no open assignments", "OK");
    // Both the token in memory and the stored token must be gone.
    waitFor("the sign-out", () -> UserCache.getInstance().getBearerToken() == null && BearerToken.retrieve() == null);
    assertEquals(List.of("Authorize"), menuItems(project, "Submissions"));
  }
}
