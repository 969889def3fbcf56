package edu.princeton.cs.lift.intellij.tigerfile;

import static org.junit.jupiter.api.Assertions.fail;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.ToolWindowImpl;

import edu.princeton.cs.lift.intellij.tigerfile.actions.TigerfileToolWindowForm;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import standin.host.Host;
import standin.server.SubmissionServer;

/**
 * Runs the plug-in as the program joins it: the host loads META-INF/plugin.xml, the plug-in talks to the
 * submission server replacement, and the tests press the buttons of the real Swing windows. Each test
 * class runs in a JVM of its own.
 */
public final class PluginFixture {
  /**
   * Not final: SessionExpiryTest replaces it when it restarts the server.
   */
  public static SubmissionServer server;

  /** Starts the server replacement and points the plug-in at it, before any plug-in class loads. */
  public static void start() throws Exception {
    // Set before the host loads, which happens last in this method.
    System.setProperty("ide.home", Files.createTempDirectory("ide-home").toString());
    // Port 0 lets the system pick a free port. A restart reuses it through getRootUrl.
    server = SubmissionServer.start(0);
    // These properties must be set before loadPlugin, so the plug-in reads these URLs.
    System.setProperty("tigerfile.api.url", server.getApiUrl());
    System.setProperty("tigerfile.cas.url", server.getRootUrl() + "/cas/login?service=");
    System.setProperty("tigerfile.cas.service", server.getApiUrl() + "/cas/login_check");
    Host.loadPlugin();
  }

  public static Project openProject(Path folder) {
    Project project = onEdt(() -> Host.openProject(folder));
    // An empty run on the event thread returns only after the events queued while opening have
    // run.
    onEdt(() -> { });
    return project;
  }

  /**
   * Arguments come in pairs of name then content, e.g. ("A.java", "class A {}"). With none, the
   * folder is empty. An odd count throws on the last name.
   */
  public static Path folderWith(String... namesAndContents) throws Exception {
    Path folder = Files.createTempDirectory("project");
    for (int i = 0; i < namesAndContents.length; i += 2) {
      Files.writeString(folder.resolve(namesAndContents[i]), namesAndContents[i + 1]);
    }
    return folder;
  }

  // ---- event thread

  public static void onEdt(Runnable runnable) {
    onEdt(() -> {
      runnable.run();
      return null;
    });
  }

  public static <T> T onEdt(Supplier<T> supplier) {
    // invokeAndWait throws if called from the event thread itself, so the supplier runs directly
    // there.
    if (SwingUtilities.isEventDispatchThread()) {
      return supplier.get();
    }
    // Carries the result out of the lambda. A null result is kept, which the Runnable overload
    // relies on.
    List<T> result = new ArrayList<>();
    try {
      SwingUtilities.invokeAndWait(() -> result.add(supplier.get()));
    } catch (InterruptedException | InvocationTargetException e) {
      // A failure inside the supplier, including fail(), arrives wrapped and leaves here as an
      // IllegalStateException.
      throw new IllegalStateException(e);
    }
    return result.get(0);
  }

  /** For what opens a modal window: the test goes on while the window waits for an answer. */
  public static void later(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  public static void waitFor(String what, BooleanSupplier condition) {
    // Polls every 50 ms for up to 30 s, evaluating the condition on the event thread.
    long deadline = System.currentTimeMillis() + 30_000;
    while (!onEdt(condition::getAsBoolean)) {
      if (System.currentTimeMillis() > deadline) {
        fail("Timed out waiting for " + what);
      }
      sleep(50);
    }
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- windows

  /** A showing window whose title, or else whose text, holds the given text. */
  public static Window window(String text) {
    waitFor("a window showing \"" + text + "\"", () -> showingWindow(text) != null);
    return onEdt(() -> showingWindow(text));
  }

  /** A showing dialog with the given title. */
  public static Window dialog(String title) {
    // Lets the window found inside the condition leave the lambda.
    Window[] found = new Window[1];
    waitFor("a dialog titled \"" + title + "\"", () -> {
      for (Window window : Window.getWindows()) {
        // An exact title match, unlike window(), which accepts any title containing the text.
        if (window.isShowing() && title(window).equals(title)) {
          found[0] = window;
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  public static boolean showing(String text) {
    return onEdt(() -> showingWindow(text) != null);
  }

  /**
   * Titles of all windows are tried before any text, so a title match wins. An empty text matches
   * the first showing window.
   */
  private static Window showingWindow(String text) {
    for (Window window : Window.getWindows()) {
      if (window.isShowing() && title(window).contains(text)) {
        return window;
      }
    }
    for (Window window : Window.getWindows()) {
      if (window.isShowing() && !find(window, Component.class, c -> textOf(c).contains(text)).isEmpty()) {
        return window;
      }
    }
    return null;
  }

  private static String title(Window window) {
    String title = window instanceof java.awt.Dialog ? ((java.awt.Dialog) window).getTitle()
        : window instanceof java.awt.Frame ? ((java.awt.Frame) window).getTitle() : null;
    // A window with no title, or one that is neither dialog nor frame, gives "".
    return title == null ? "" : title;
  }

  private static String textOf(Component component) {
    // Editor panes are left out here. signInForm matches them separately.
    String text = component instanceof JLabel ? ((JLabel) component).getText()
        : component instanceof AbstractButton ? ((AbstractButton) component).getText()
        : component instanceof JTextComponent && !(component instanceof JEditorPane)
        ? ((JTextComponent) component).getText() : null;
    return text == null ? "" : text;
  }

  /**
   * Depth first in component order, with the root itself included, so get(0) is the first in that
   * order. Callers run it on the event thread.
   */
  public static <T extends Component> List<T> find(Component root, Class<T> type, Predicate<T> test) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root) && test.test(type.cast(root))) {
      found.add(type.cast(root));
    }
    if (root instanceof Container) {
      for (Component child : ((Container) root).getComponents()) {
        found.addAll(find(child, type, test));
      }
    }
    return found;
  }

  public static AbstractButton button(Container root, String text) {
    // Exact text match. The first button in component order wins.
    List<AbstractButton> buttons = onEdt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
    if (buttons.isEmpty()) {
      fail("No button " + text);
    }
    return buttons.get(0);
  }

  /** Presses a button of the window showing the text; the window may be modal. */
  public static void answer(String text, String buttonText) {
    AbstractButton button = button(window(text), buttonText);
    // Clicked later so that a modal window the click opens does not block the test.
    later(button::doClick);
  }

  // ---- the host's menus

  /** The texts of a menu of the project frame, as the user sees them when opening it; disabled ones in brackets. */
  public static List<String> menuItems(Project project, String menuText) {
    return onEdt(() -> {
      JMenu menu = openMenu(project, menuText);
      List<String> items = new ArrayList<>();
      for (Component component : menu.getPopupMenu().getComponents()) {
        if (component instanceof JMenuItem) {
          JMenuItem item = (JMenuItem) component;
          // Brackets mark a disabled item, e.g. "[Show Submission Files]".
          items.add(item.isEnabled() ? item.getText() : "[" + item.getText() + "]");
        }
      }
      // Closes the opened menu so the next openMenu starts with nothing selected.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      return items;
    });
  }

  public static void clickMenu(Project project, String menuText, String itemText) {
    JMenuItem item = onEdt(() -> {
      JMenu menu = openMenu(project, menuText);
      for (MenuElement element : menu.getPopupMenu().getSubElements()) {
        // A prefix match, so "Logout" finds "Logout alee". The first match wins.
        if (element instanceof JMenuItem && ((JMenuItem) element).getText().startsWith(itemText)) {
          MenuSelectionManager.defaultManager().clearSelectedPath();
          return (JMenuItem) element;
        }
      }
      // fail throws, so the return below is never reached.
      fail("No menu item " + itemText);
      return null;
    });
    // Clicked later because the action may open a modal window.
    later(item::doClick);
  }

  private static JMenu openMenu(Project project, String menuText) {
    JFrame frame = Host.getFrame(project);
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
      JMenu menu = frame.getJMenuBar().getMenu(i);
      if (menuText.equals(menu.getText())) {
        // Opened as a user opens it, so the items are read as a user sees them on opening.
        menu.doClick(0);
        return menu;
      }
    }
    fail("No menu " + menuText);
    return null;
  }

  // ---- sign-in and assignments

  /** Types the user name into the sign-in form of the browser frame and submits it. */
  public static void signIn(String user) {
    waitFor("the sign-in form", () -> signInForm() != null);
    Window page = onEdt(PluginFixture::signInForm);
    // The form's first text field takes the user name.
    onEdt(() -> find(page, JTextField.class, f -> true).get(0).setText(user));
    later(button(page, "Sign in")::doClick);
  }

  public static boolean signInPageShowing() {
    return onEdt(() -> signInForm() != null);
  }

  private static Window signInForm() {
    for (Window window : Window.getWindows()) {
      if (window.isShowing() && !find(window, JTextField.class, f -> true).isEmpty()
          && !find(window, JEditorPane.class, p -> p.getText().contains("Course sign-in")).isEmpty()) {
        return window;
      }
    }
    return null;
  }

  /** Picks an assignment in the assignment tree of the dialog showing the title, as a click on it does, then OK. */
  public static void chooseAssignment(String dialogTitle, String assignment) {
    Window dialog = window(dialogTitle);
    selectAssignment(dialog, assignment);
    later(button(dialog, "OK")::doClick);
  }

  public static void selectAssignment(Window dialog, String assignment) {
    onEdt(() -> {
      JTree tree = find(dialog, JTree.class, t -> true).get(0);
      // Only leaves are compared, so a dropbox name never matches. A name found in two dropboxes
      // selects the first in depth-first order.
      Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
      while (nodes.hasMoreElements()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
        if (node.isLeaf() && String.valueOf(node.getUserObject()).equals(assignment)) {
          // Only selects the node, as a click does. OK is pressed separately.
          tree.setSelectionPath(new TreePath(node.getPath()));
          return;
        }
      }
      fail("No assignment " + assignment);
    });
  }

  /** Signs in from the project's menu and picks the assignment for the project. */
  public static void signInAndChoose(Project project, String user, String assignment) {
    clickMenu(project, "Submissions", "Authorize");
    signIn(user);
    chooseAssignment("Select Assignment", assignment);
    // A non-empty table shows that the chosen assignment has loaded.
    waitFor("the tool window's file table", () -> form(project) != null && table(project).getRowCount() > 0);
  }

  // ---- the tool window

  public static ToolWindowImpl toolWindow(Project project) {
    return (ToolWindowImpl) ToolWindowManager.getInstance(project).getToolWindow("TigerFile");
  }

  public static TigerfileToolWindowForm form(Project project) {
    UICache.UICachePerProject cache = UICache.getInstance().getUICachePerProject(project);
    // Null until the plug-in builds the per-project cache. Callers check form() before calling
    // table().
    return cache == null ? null : cache.getTigerfileToolWindowForm();
  }

  public static JTable table(Project project) {
    // Throws when form() is null, which is why callers test form() first.
    return find(form(project).getContent(), JTable.class, t -> true).get(0);
  }

  /** The table as the user reads it: one "name | type | status | size" line a row, in view order. */
  public static List<String> rows(Project project) {
    return onEdt(() -> {
      JTable table = table(project);
      List<String> rows = new ArrayList<>();
      for (int row = 0; row < table.getRowCount(); row++) {
        // Column 3 is left out. An empty size gives a trailing "| ", e.g. "readme.txt | Optional |
        // Not Uploaded | ".
        rows.add(table.getValueAt(row, 0) + " | " + table.getValueAt(row, 1) + " | " + table.getValueAt(row, 2)
            + " | " + table.getValueAt(row, 4));
      }
      return rows;
    });
  }

  /** Selects the rows of the files as a user's clicks do; a selection may open a modal window. */
  public static void selectRows(Project project, String... names) {
    // Runs later because a selection may open a modal window. The selection is added row by row,
    // as clicks add it.
    later(() -> {
      JTable table = table(project);
      table.clearSelection();
      for (int row = 0; row < table.getRowCount(); row++) {
        if (List.of(names).contains(table.getValueAt(row, 0))) {
          table.addRowSelectionInterval(row, row);
        }
      }
    });
    // A name without a row, or a repeated name, keeps the count short and times out.
    waitFor("the selection of " + List.of(names), () -> table(project).getSelectedRowCount() == names.length);
  }

  /** The text of the file view beside the table. */
  public static String fileView(Project project) {
    // Throws when the project has no cache yet.
    return onEdt(() -> UICache.getInstance().getUICachePerProject(project).getEditorTextField().getText());
  }
}
