/*
 * Integration tests, run in @Order sequence against a server started once for the class, for
 * choosing a project's assignment and for changing it from the Submissions menu. The first ordered
 * test signs in, chooses, closes the project and reopens the same folder, leaving the reopened
 * project in a static field that the second test uses, so the two must run in that order. A third
 * test has no order and builds the assignment tree straight from Gson-parsed JSON, without the UI.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.ui.AssignmentsTree;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.host.Host;

/** Choosing and changing the project's assignment. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AssignmentTest {
  private static Path folder;
  private static Project project;

  @BeforeAll
  static void startServer() throws Exception {
    start();
    folder = folderWith("Percolation.java", "public class Percolation {}");
  }

  @Test
  @Order(1)
  void theChoiceIsKeptForTheProjectAndMatchedAgainWhenItReopens() {
    Project first = openProject(folder);
    signInAndChoose(first, "alee", "Percolation");
    // The stored id must equal the id the test server gives the chosen assignment.
    assertEquals(4418, PropertiesComponent.getInstance(first).getInt("tigerfile.assignmentId", 0));

    onEdt(() -> Host.closeProject(first));
    project = openProject(folder);
    // Reopening the same folder must restore the assignment without asking: the table fills with
    // its three rows and no Select Assignment window appears.
    waitFor("the reopened project's file table", () -> form(project) != null && table(project).getRowCount() == 3);
    assertFalse(showing("Select Assignment"));
  }

  @Test
  @Order(2)
  void changeOffersEveryAssignmentAndRefreshesTheOpenToolWindow() {
    clickMenu(project, "Submissions", "Change Assignment...");
    java.awt.Window dialog = window("Select Assignment");
    // Leaves of the dialog tree's root count the offered assignments, because each assignment sits
    // as a leaf under its dropbox node, as the unordered test below shows.
    int leaves = onEdt(() -> ((DefaultMutableTreeNode) find(dialog, JTree.class, t -> true)
        .get(0).getModel().getRoot()).getLeafCount());
    assertEquals(5, leaves);

    chooseAssignment("Select Assignment", "N-Body Simulation");
    waitFor("the N-Body files", () -> rows(project).get(0).startsWith("NBody.java | Required"));
    // Changing the assignment also rewrites the stored id, here to the second assignment's id.
    assertEquals(4419, PropertiesComponent.getInstance(project).getInt("tigerfile.assignmentId", 0));
  }

  @Test
  void assignmentsOfOneDropboxShareOneNodeWhateverTheirIds() {
    // Two assignments share dropbox 845 and one has 846, so the root gets two dropbox nodes and
    // the first node holds both 845 assignments even though their ids differ.
    List<Assignment> assignments = new Gson().fromJson("[{\"id\": 4417, \"dropbox\": {\"id\": 845}},"
        + "{\"id\": 4418, \"dropbox\": {\"id\": 845}}, {\"id\": 4521, \"dropbox\": {\"id\": 846}}]",
        new TypeToken<List<Assignment>>() { }.getType());
    DefaultMutableTreeNode tree = AssignmentsTree.fromAssignmentList(assignments);
    assertEquals(2, tree.getChildCount());
    assertEquals(2, tree.getChildAt(0).getChildCount());
  }
}
