/*
 * Drives the "New Project from Assignment..." dialog from start to finish against the test server,
 * in a fixed order in which each test uses the state the one before left. The first test starts at
 * the welcome frame, signs in and creates a project in a fresh folder, then checks the file table,
 * the downloaded starter files and the stored assignment id. The second test reuses that open
 * project and the now-filled folder to check both refusals. The third test logs out, closes the
 * project and signs in as another user to see which courses the dialog lists.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import edu.princeton.cs.lift.intellij.tigerfile.actions.LogoutAction;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.host.Host;

/** A new project from an assignment's starter zip. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NewProjectTest {
  private static final String DIALOG = "New Project from Assignment...";
  /**
   * The "Hello World" folder is only resolved, not created, so it does not exist before the first
   * test; the second test relies on it still holding the starter files.
   */
  private static Path folder;

  @BeforeAll
  static void startServer() throws Exception {
    // Runs once before any test, because the fixture must set the server URLs before any plug-in
    // class loads.
    start();
    folder = Files.createTempDirectory("projects").resolve("Hello World");
  }

  private static void newProject(String assignment, Path into) {
    Window dialog = dialog(DIALOG);
    selectAssignment(dialog, assignment);
    // The dialog's first text field is taken as the location field and filled on the event thread.
    onEdt(() -> find(dialog, JTextField.class, f -> true).get(0).setText(into.toString()));
    // OK is clicked later because it may open a modal window, such as the "is not empty" refusal,
    // and the test thread must stay free to answer it.
    later(button(dialog, "OK")::doClick);
  }

  @Test
  @Order(1)
  void theWelcomeActionSignsInAndOpensTheStarterFilesAsAProjectBoundToTheAssignment() {
    // The welcome frame shows a button whose text is also the text that finds its window, so the
    // same string appears twice in the next call.
    onEdt(Host::showWelcomeFrame);
    answer("New Project from a Course Assignment", "New Project from a Course Assignment");
    signIn("alee");
    newProject("Hello World", folder);

    waitFor("the new project", () -> ProjectManager.getInstance().getOpenProjects().length == 1);
    Project project = ProjectManager.getInstance().getOpenProjects()[0];
    // The form stays null until the plug-in has built the project's UI cache, so it is checked
    // first to keep rows from failing too early.
    waitFor("its file table", () -> form(project) != null && rows(project).size() == 2);
    // Each row reads "name | type | status | size"; the size field is empty for both files because
    // nothing has been uploaded.
    assertEquals(List.of("HelloWorld.java | Required | Not Uploaded | ", "readme.txt | Optional | Not Uploaded | "),
        rows(project));
    assertTrue(Files.exists(folder.resolve("HelloWorld.java")) && Files.exists(folder.resolve("readme.txt")));
    // The default of 0 makes a missing key fail the comparison instead of throwing.
    assertEquals(4417, PropertiesComponent.getInstance(project).getInt("tigerfile.assignmentId", 0));
  }

  @Test
  @Order(2)
  void aFolderThatIsNotEmptyAndAnAssignmentWithoutStarterFilesAreRefused() throws Exception {
    Project project = ProjectManager.getInstance().getOpenProjects()[0];
    clickMenu(project, "File", DIALOG);
    // The same folder now holds the starter files from the first test, so the dialog refuses it.
    newProject("Hello World", folder);
    answer("is not empty", "OK");

    clickMenu(project, "File", DIALOG);
    // The folder is new and empty, but this assignment has no starter files, so the refusal comes
    // from the assignment.
    newProject("Percolation", Files.createTempDirectory("empty"));
    answer("has no starter files", "OK");
    // waitFor cannot wait for something that never happens, so a fixed pause gives any wrongly
    // opened project time to show before the count.
    sleep(500);
    assertEquals(1, ProjectManager.getInstance().getOpenProjects().length);
  }

  @Test
  @Order(3)
  void theNextStudentIsOfferedOnlyTheirOwnCourses() {
    Project project = ProjectManager.getInstance().getOpenProjects()[0];
    // Cookies are deleted as well, so the next sign-in brings up the form for a different user.
    onEdt(LogoutAction::doLogoutDeleteCookies);
    // Closing the only project brings back the welcome frame that the next line answers.
    onEdt(() -> Host.closeProject(project));
    answer("New Project from a Course Assignment", "New Project from a Course Assignment");
    signIn("dpatel");

    Window dialog = dialog(DIALOG);
    TreeNode root = onEdt(() -> (TreeNode) find(dialog, JTree.class, t -> true).get(0).getModel().getRoot());
    // This user sees one course, while the user in the sign-in test sees two.
    assertEquals(1, root.getChildCount());
    assertEquals("COS 226 Fall 2026", root.getChildAt(0).toString());
  }
}
