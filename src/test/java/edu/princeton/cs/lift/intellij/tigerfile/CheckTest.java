/*
 * Integration tests, run in @Order sequence against a server started once, for the Check button,
 * the filter that turns check output into links into the project, the limit on checks, the list of
 * previous checks and the not-done box. Setup opens one folder as two projects, signs in and
 * chooses an assignment in the first, waits until the second shows the same three files, then
 * uploads all three. The first file lacks a semicolon on its third line, so every check reports an
 * error there. The ordered tests share the server's attempt count: tests 1 and 3 use all three
 * checks between them, and test 4 then lists those three.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;

import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.ui.CheckSubmittedFilter;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.host.Host;

/** The server's check, previous checks, and "not done". */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CheckTest {
  private static Project project;
  /**
   * A second project on the same folder, whose own attempt count is never updated by the first
   * project's checks.
   */
  private static Project sameFolder;

  @BeforeAll
  static void startServer() throws Exception {
    start();
    java.nio.file.Path folder = folderWith(
        "Percolation.java", "public class Percolation {\n    public Percolation(int n) {\n        int sites = n * n\n    }\n}\n",
        "PercolationStats.java", "public class PercolationStats {}\n",
        "readme.txt", "readme\n");
    project = openProject(folder);
    signInAndChoose(project, "alee", "Percolation");
    sameFolder = openProject(folder);
    waitFor("the second window's table", () -> form(sameFolder) != null && table(sameFolder).getRowCount() == 3);
    selectRows(project, "Percolation.java", "PercolationStats.java", "readme.txt");
    later(form(project).getUploadButton()::doClick);
    waitFor("the upload", () -> fileView(project).startsWith("Uploaded:"));
  }

  /** The text a tab shows, once it shows some. */
  private static String tabText(Project project, String title) {
    // Waits until the tab has some text, then reads it once more on the EDT so the returned value
    // comes from the UI thread.
    waitFor("the text of the tab " + title, () -> !tabTextNow(project, title).isEmpty());
    return onEdt(() -> tabTextNow(project, title));
  }

  private static String tabTextNow(Project project, String title) {
    Content tab = tab(project, title);
    // A missing tab and a tab without any text component both give "", which keeps tabText
    // polling.
    List<JTextComponent> texts = tab == null ? List.of() : find(tab.getComponent(), JTextComponent.class, t -> true);
    return texts.isEmpty() ? "" : texts.get(0).getText();
  }

  private static Content tab(Project project, String title) {
    for (Content content : toolWindow(project).getContentManager().getContents()) {
      // Matched by prefix because titles carry more text after the given part, for example
      // "Previous check result: " followed by the chosen list item.
      if (content.getDisplayName().startsWith(title)) {
        return content;
      }
    }
    return null;
  }

  /**
   * Clicks Check and confirms the limit warning, whose count is the number of checks left before
   * this one: "3" on the first of three, after which the button reads "Check (1 of 3)".
   */
  private static void check(Project project, String attemptsLeft) {
    later(form(project).getCheckButton()::doClick);
    answer("Checks are limited for this assignment: " + attemptsLeft + " left", "OK");
  }

  @Test
  @Order(1)
  void checkShowsTheServersResultWithLinksIntoTheProjectAndCountsAttempts() {
    check(project, "3");
    String result = tabText(project, "Check");
    assertTrue(result.contains("Percolation.java:3: ';' expected"), result);
    waitFor("the attempts on the button", () -> form(project).getCheckButton().getText().equals("Check (1 of 3)"));

    JTextPane console = onEdt(() -> find(tab(project, "Check").getComponent(), JTextPane.class, p -> true).get(0));
    // Offset 2 places the click inside the link text instead of on its first character's edge, and
    // the click point is the vertical middle of that character's bounds.
    int link = result.indexOf("Percolation.java:3");
    onEdt(() -> {
      try {
        Rectangle at = console.modelToView2D(link + 2).getBounds();
        console.dispatchEvent(new MouseEvent(console, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            at.x, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
      } catch (javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    // Reads the index of the selected editor tab and the caret's zero-based line, so the reported
    // third line appears as 2 and the file's tab as index 0.
    int[] tabAndLine = onEdt(() -> {
      JTabbedPane editors = find(Host.getFrame(project), JTabbedPane.class, t -> t.indexOfTab("Percolation.java") >= 0).get(0);
      JTextArea text = (JTextArea) ((JScrollPane) editors.getSelectedComponent()).getViewport().getView();
      try {
        return new int[]{editors.getSelectedIndex(), text.getLineOfOffset(text.getCaretPosition())};
      } catch (javax.swing.text.BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    assertEquals(List.of(0, 2), List.of(tabAndLine[0], tabAndLine[1]));
  }

  @Test
  @Order(2)
  void theFilterLinksOnlyFilesOfTheProject() {
    // Applied line by line as a console would, each call given the offset of that line's end
    // within the whole text, so highlight offsets index into text. Other.java is not in the
    // project and gets no link; the second line is linked including its column; the last line has
    // no location.
    Filter filter = new CheckSubmittedFilter(project);
    String text = "Other.java:4: x\nPercolationStats.java:7:2: y\nAll checks passed.\n";
    List<String> links = new ArrayList<>();
    int end = 0;
    // The lookbehind keeps each "\n" at the end of its line, so the summed lengths match offsets
    // in text.
    for (String line : text.split("(?<=\n)")) {
      end += line.length();
      Filter.Result result = filter.applyFilter(line, end);
      if (result.getHyperlinkInfo() != null) {
        links.add(text.substring(result.getHighlightStartOffset(), result.getHighlightEndOffset()));
      }
    }
    assertEquals(List.of("PercolationStats.java:7:2"), links);
  }

  @Test
  @Order(3)
  void theButtonIsOffWhenNoCheckIsLeftAndTheServerRefusesOneMore() {
    check(project, "2");
    waitFor("the second check", () -> form(project).getCheckButton().getText().equals("Check (2 of 3)"));
    check(project, "1");
    waitFor("the last check", () -> form(project).getCheckButton().getText().equals("Check (3 of 3)"));
    // After the third of three checks, the button is disabled.
    assertFalse(onEdt(() -> form(project).getCheckButton().isEnabled()));

    // The second project's count still says three are left, so it can ask; the server refuses, and
    // its refusal becomes the tab's whole text.
    check(sameFolder, "3");
    assertEquals("The check could not be run: no checks may be left, or the server is not available.",
        tabText(sameFolder, "Check"));
  }

  @Test
  @Order(4)
  void previousChecksOpenOneTabPerCheck() {
    // Each pass opens the dialog, which lists the three checks made so far, picks item pick, and
    // expects a new tab named after that item; two passes must leave exactly two such tabs.
    for (int pick = 0; pick < 2; pick++) {
      later(form(project).getPreviousCheckButton()::doClick);
      waitFor("the list of previous checks", () -> !find(window("Previous Checks"), JList.class, l -> true).isEmpty());
      java.awt.Window dialog = window("Previous Checks");
      int index = pick;
      JList<?> list = onEdt(() -> find(dialog, JList.class, l -> true).get(0));
      assertEquals(3, (int) onEdt(() -> list.getModel().getSize()));
      onEdt(() -> list.setSelectedIndex(index));
      later(button(dialog, "OK")::doClick);
      String title = onEdt(() -> String.valueOf(list.getModel().getElementAt(index)));
      assertTrue(tabText(project, "Previous check result: " + title).contains("Percolation.java:3: ';' expected"));
    }
    long tabs = onEdt(() -> java.util.Arrays.stream(toolWindow(project).getContentManager().getContents())
        .filter(c -> c.getDisplayName().startsWith("Previous check result")).count());
    assertEquals(2, tabs);
  }

  @Test
  @Order(5)
  void notDoneIsSetAndClearedAfterConfirmingKeptOnCancelAndRestoredOnFailure() throws Exception {
    // A new project on another assignment reuses the existing sign-in, so only the assignment has
    // to be chosen, and this assignment shows the not-done box.
    Project art = openProject(folderWith("Art.java", "public class Art {}\n"));
    chooseAssignment("Select Assignment", "Recursive Graphics");
    waitFor("the table", () -> form(art) != null && table(art).getRowCount() == 2);
    JCheckBox notDone = onEdt(() -> find(form(art).getContent(), JCheckBox.class, b -> true).get(0));
    assertTrue(onEdt(notDone::isShowing));
    // A submission the server sent without its not-done flag.
    UserCache.getInstance().getAssignment(art).getSelectedSubmission().setNotDone(null);

    // Ticking asks for confirmation with a warning that not-done submissions are not graded; after
    // OK the flag reads true even though it started as null.
    later(notDone::doClick);
    answer("A submission marked not done is not graded", "OK");
    waitFor("the update", () -> fileView(art).equals("The submission was updated."));
    assertTrue(UserCache.getInstance().getAssignment(art).getSelectedSubmission().getNotDone());
    assertTrue(onEdt(notDone::isSelected));

    // Unticking asks a different question, and Cancel must leave the box ticked.
    later(notDone::doClick);
    answer("Set the not done mark of this submission to false?", "Cancel");
    waitFor("the box to be ticked again", () -> notDone.isSelected() && notDone.isShowing());

    later(notDone::doClick);
    answer("Set the not done mark of this submission to false?", "OK");
    waitFor("the second update", () -> !UserCache.getInstance().getAssignment(art).getSelectedSubmission().getNotDone());
    assertFalse(onEdt(notDone::isSelected));

    // With the server stopped, the same tick shows the warning, then an unavailability error, then
    // the failure text, and the box returns to its state before the click.
    server.stop();
    later(notDone::doClick);
    answer("A submission marked not done is not graded", "OK");
    answer("The submission server is not available", "OK");
    waitFor("the failure", () -> fileView(art).equals("The submission could not be updated."));
    assertFalse(onEdt(notDone::isSelected));
  }
}
