/*
 * Integration tests, run in @Order sequence against one server and one project, for forming a
 * group on a group assignment: creating a group, a partner confirming after a delay, adding up to
 * the maximum, a student who declines, and leaving. Every test after the first signs out and back
 * in as another student through switchTo, and each relies on the group state that the one before
 * left on the server. The Upload button's enabled state serves as the sign that the signed-in
 * student belongs to a confirmed group: off with no group or while confirmation is pending, on
 * once confirmed.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.project.Project;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Students of one course form a group on the group assignment, taking turns at one project. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GroupTest {
  private static Project project;

  @BeforeAll
  static void startServer() throws Exception {
    start();
    project = openProject(folderWith("GuitarString.java", "public class GuitarString {}\n"));
    signInAndChoose(project, "alee", "Guitar Hero");
  }

  /**
   * Logout first asks to confirm removing the stored sign-in; the sign-out counts as done only
   * when the menu shows Authorize alone, and only then is the next user signed in.
   */
  private static void switchTo(String user) {
    clickMenu(project, "Submissions", "Logout");
    answer("The stored sign-in and the browser cookies will be removed", "OK");
    waitFor("the sign-out", () -> menuItems(project, "Submissions").equals(List.of("Authorize")));
    clickMenu(project, "Submissions", "Authorize");
    signIn(user);
  }

  private static String groupButton() {
    return onEdt(() -> form(project).getGroupButton().getText());
  }

  private static boolean fileButtonsOn() {
    return onEdt(() -> form(project).getUploadButton().isEnabled());
  }

  /** The students a group dialog offers, by user name. */
  private static List<String> offered(Window dialog) {
    return onEdt(() -> {
      ListModel<?> model = find(dialog, JList.class, l -> true).get(0).getModel();
      List<String> names = new ArrayList<>();
      for (int i = 0; i < model.getSize(); i++) {
        names.add(String.valueOf(model.getElementAt(i)));
      }
      return names;
    });
  }

  /**
   * Types into the enabled text field only, because a full group shows a disabled field holding a
   * message.
   */
  private static void pick(Window dialog, String search) {
    onEdt(() -> find(dialog, JTextField.class, JTextField::isEnabled).get(0).setText(search));
    later(button(dialog, "Add")::doClick);
  }

  @Test
  @Order(1)
  void aStudentCreatesAGroupWithAFreePartner() {
    assertEquals("Create Group", groupButton());
    assertFalse(fileButtonsOn());

    later(form(project).getGroupButton()::doClick);
    Window dialog = dialog("Create Group");
    // The signed-in student is not offered, since cleanUpUserListForGroup removes the current user
    // and anyone who already has a membership.
    assertEquals(List.of("Ben Kim (bkim)", "Carla Diaz (cdiaz)", "Dev Patel (dpatel)"), offered(dialog));
    pick(dialog, "bk");
    answer("The group will be created with these members:", "Confirm");

    waitFor("the group", () -> groupButton().equals("My Group") && fileButtonsOn());
  }

  @Test
  @Order(2)
  void thePartnerIsAskedAgainAfterLaterAndConfirms() {
    switchTo("bkim");
    // "Remind me later" leaves the membership pending: the button already reads My Group, but the
    // file buttons stay off until a later click on it confirms.
    answer("You have been added to a group with:", "Remind me later");
    waitFor("the pending group", () -> form(project) != null && groupButton().equals("My Group"));
    assertFalse(fileButtonsOn());

    later(form(project).getGroupButton()::doClick);
    answer("You have been added to a group with:", "Confirm");
    waitFor("the confirmed group", GroupTest::fileButtonsOn);
  }

  @Test
  @Order(3)
  void aMemberIsAddedBelowTheMaximumAndNoneAtIt() {
    switchTo("alee");
    waitFor("the group", () -> form(project) != null && fileButtonsOn());

    later(form(project).getGroupButton()::doClick);
    Window dialog = dialog("My Group");
    String members = onEdt(() -> find(dialog, JTextArea.class, t -> true).get(0).getText());
    assertTrue(members.contains("Ann Lee (alee) (confirmed)") && members.contains("Ben Kim (bkim) (confirmed)"), members);
    // Both confirmed members are left out of the offer, so only the two students without a
    // membership remain.
    assertEquals(List.of("Carla Diaz (cdiaz)", "Dev Patel (dpatel)"), offered(dialog));
    pick(dialog, "cdiaz");
    answer("The group will have these members:", "Confirm");
    waitFor("the dialog to close", () -> !showing("The group will have these members:"));

    // With three members the group is full on this server, so the dialog shows the full message in
    // a disabled field instead of a search field.
    later(form(project).getGroupButton()::doClick);
    Window full = dialog("My Group");
    JTextField field = onEdt(() -> find(full, JTextField.class, f -> true).get(0));
    assertEquals("The group is full", onEdt(() -> field.getText()));
    assertFalse(onEdt(field::isEnabled));
    later(button(full, "Cancel")::doClick);
  }

  @Test
  @Order(4)
  void anAddedStudentWhoDeclinesIsFreeAgain() {
    switchTo("cdiaz");
    // Declining frees the student: the button returns to Create Group, and the offer then holds
    // only the one student who has no membership, because the signed-in student is left out too.
    answer("You have been added to a group with:", "Decline");
    waitFor("the declined group", () -> form(project) != null && groupButton().equals("Create Group"));

    later(form(project).getGroupButton()::doClick);
    Window dialog = dialog("Create Group");
    assertEquals(List.of("Dev Patel (dpatel)"), offered(dialog));
    later(button(dialog, "Cancel")::doClick);
  }

  @Test
  @Order(5)
  void aStudentLeavesTheGroup() {
    switchTo("alee");
    waitFor("the group", () -> form(project) != null && fileButtonsOn());

    later(form(project).getGroupButton()::doClick);
    // Leaving returns the button to Create Group and turns the file buttons off again.
    later(button(dialog("My Group"), "Leave Group")::doClick);
    answer("Leave this group?", "Confirm");
    waitFor("the group to be left", () -> groupButton().equals("Create Group") && !fileButtonsOn());
  }
}
