/*
 * Starts the plug-in once through the host and checks what its plugin.xml registrations produce:
 * menus, the tool window, the welcome action and the startup activity. It also checks that the
 * action groups start empty and that every message key written in the main sources is in the
 * bundle. The tests share the started host and server but need no order.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.GeneralSettings;
import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.actions.MainMenuActionGroup;
import edu.princeton.cs.lift.intellij.tigerfile.actions.RootActionGroup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.Host;

/** The host starts the plug-in from its plugin.xml. */
class StartTest {
  @BeforeAll
  static void startServer() throws Exception {
    start();
  }

  @Test
  void hostRegistersMenusToolWindowWelcomeActionAndRunsStartupActivity() throws Exception {
    // The project opens from an empty folder, because only what the plug-in registers is checked.
    Project project = openProject(folderWith());

    assertEquals(List.of("Authorize"), menuItems(project, "Submissions"));
    assertTrue(menuItems(project, "File").contains("New Project from Assignment..."));
    assertNotNull(toolWindow(project));
    // The startup activity turns off the welcome-screen setting, and the test polls because the
    // activity runs after the project opens.
    waitFor("the startup activity", () -> !GeneralSettings.getInstance().isShowWelcomeScreen());

    onEdt(() -> Host.closeProject(project));
    // Closing the last project shows the welcome frame, where the plug-in's welcome action must
    // appear.
    assertTrue(showing("New Project from a Course Assignment"));
  }

  @Test
  void theMenuGroupsAnswerNoChildrenBeforeTheirFirstUpdate() {
    // A null event is passed: the groups build their children only during an update, so before the
    // first update they return none.
    assertEquals(0, new MainMenuActionGroup().getChildren(null).length);
    assertEquals(0, new RootActionGroup().getChildren(null).length);
  }

  @Test
  void everyMessageTheCodeAsksForIsInTheBundle() throws Exception {
    // Captures the first string-literal argument of message, messagePointer or getString, for
    // example foo.bar from message("foo.bar", x); keys built at run time or passed in variables
    // are not seen.
    Pattern lookup = Pattern.compile("(?:message|messagePointer|getString)\\(\\s*\"([^\"]+)\"");
    ResourceBundle bundle = ResourceBundle.getBundle("messages.TigerFileBundle");
    List<String> missing;
    // The path is relative, so the test must run from the project root.
    try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
      missing = files.filter(f -> f.toString().endsWith(".java")).flatMap(f -> {
        try {
          Matcher matcher = lookup.matcher(Files.readString(f));
          return matcher.results().map(m -> m.group(1));
        } catch (java.io.IOException e) {
          // The lambda given to flatMap cannot throw the checked IOException, so it is wrapped.
          throw new java.io.UncheckedIOException(e);
        }
      }).filter(key -> !bundle.containsKey(key)).collect(Collectors.toList());
    }
    assertTrue(missing.isEmpty(), "missing keys: " + missing);
    // Keeps the check from passing on an empty bundle when the scan finds no lookups.
    assertFalse(bundle.keySet().isEmpty());
  }
}
