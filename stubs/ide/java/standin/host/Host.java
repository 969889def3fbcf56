// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the host start. It reads the plug-in's META-INF/plugin.xml as the IDE
// would, opens the project folder given on the command line in a frame of its own (or shows a welcome
// frame), puts the registered actions into the menus, registers the tool windows with their factories
// and runs the startup activities of every project it opens.
package standin.host;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.impl.ToolWindowImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Host {
  private static final List<AnAction> MAIN_MENU = new ArrayList<>();
  private static final List<AnAction> FILE_MENU = new ArrayList<>();
  private static final List<AnAction> WELCOME_SCREEN = new ArrayList<>();
  private static final Map<String, ToolWindowFactory> TOOL_WINDOWS = new LinkedHashMap<>();
  private static final List<StartupActivity> STARTUP_ACTIVITIES = new ArrayList<>();
  private static final Map<Project, ProjectFrame> FRAMES = new ConcurrentHashMap<>();
  private static JFrame welcomeFrame;
  private static boolean loaded;

  public static void main(String[] args) throws Exception {
    loadPlugin();
    SwingUtilities.invokeAndWait(() -> {
      if (args.length > 0) {
        openProject(Paths.get(args[0]));
      } else {
        showWelcomeFrame();
      }
    });
  }

  public static synchronized void loadPlugin() {
    if (loaded) {
      return;
    }
    loaded = true;
    org.w3c.dom.Document xml;
    try (InputStream in = Host.class.getResourceAsStream("/META-INF/plugin.xml")) {
      xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read META-INF/plugin.xml", e);
    }
    // Tags are matched at any depth, and each element is built from its class attribute alone.
    // Actions nested in a group do not become its children, as the IDE would make them, and a
    // group without a class attribute stops loading with IllegalStateException.
    for (Element element : elements(xml.getDocumentElement(), "action", "group")) {
      AnAction action = instantiate(element.getAttribute("class"));
      for (Element addTo : elements(element, "add-to-group")) {
        String groupId = addTo.getAttribute("group-id");
        // Only these three group ids are placed; an add-to-group naming any other group is
        // dropped, where the IDE adds the action to that group.
        if (groupId.equals("MainMenu")) {
          MAIN_MENU.add(action);
        } else if (groupId.equals("FileMenu")) {
          FILE_MENU.add(action);
        } else if (groupId.equals("WelcomeScreen.QuickStart")) {
          WELCOME_SCREEN.add(action);
        }
      }
    }
    for (Element element : elements(xml.getDocumentElement(), "toolWindow")) {
      // Other tool window attributes, such as the anchor, are not read; every tool window is
      // stacked above the button stripe in each project frame.
      TOOL_WINDOWS.put(element.getAttribute("id"), instantiate(element.getAttribute("factoryClass")));
    }
    for (Element element : elements(xml.getDocumentElement(), "postStartupActivity")) {
      STARTUP_ACTIVITIES.add(instantiate(element.getAttribute("implementation")));
    }
  }

  private static List<Element> elements(Element parent, String... tags) {
    List<Element> found = new ArrayList<>();
    for (String tag : tags) {
      NodeList nodes = parent.getElementsByTagName(tag);
      for (int i = 0; i < nodes.getLength(); i++) {
        found.add((Element) nodes.item(i));
      }
    }
    return found;
  }

  @SuppressWarnings("unchecked")
  private static <T> T instantiate(String className) {
    try {
      return (T) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create " + className, e);
    }
  }

  /** Opens a project folder in a new frame; call on the event thread. */
  public static Project openProject(Path folder) {
    Path path = folder.toAbsolutePath().normalize();
    Project project = new Project(path.getFileName().toString(), path);
    ProjectManager.getInstance().projectOpened(project);
    ProjectFrame frame = new ProjectFrame(project);
    FRAMES.put(project, frame);
    frame.setVisible(true);
    if (welcomeFrame != null) {
      welcomeFrame.dispose();
      welcomeFrame = null;
    }
    SwingUtilities.invokeLater(() -> STARTUP_ACTIVITIES.forEach(activity -> activity.runActivity(project)));
    return project;
  }

  /** Closes a project's frame; with no project left, the welcome frame shows. */
  public static void closeProject(Project project) {
    ProjectFrame frame = FRAMES.remove(project);
    ProjectManager.getInstance().projectClosed(project);
    Disposer.dispose(project);
    frame.dispose();
    if (FRAMES.isEmpty()) {
      showWelcomeFrame();
    }
  }

  public static JFrame getFrame(Project project) {
    return FRAMES.get(project);
  }

  public static void openFile(Project project, VirtualFile file, int line, int column) {
    FRAMES.get(project).openFile(file, line, column);
  }

  public static void showWelcomeFrame() {
    welcomeFrame = new JFrame("Welcome");
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
    buttons.setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));
    // Each action gets a button whatever update sets for visibility or enabling. Its text and icon
    // come from a single update when the frame is built, while the IDE keeps updating its welcome
    // actions.
    for (AnAction action : WELCOME_SCREEN) {
      AnActionEvent event = event(action, ActionPlaces.WELCOME_SCREEN, null);
      action.update(event);
      JButton button = new JButton(event.getPresentation().getText(), event.getPresentation().getIcon());
      button.addActionListener(e -> {
        AnActionEvent click = event(action, ActionPlaces.WELCOME_SCREEN, null);
        action.update(click);
        action.actionPerformed(click);
      });
      buttons.add(button);
    }
    welcomeFrame.add(buttons);
    welcomeFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    welcomeFrame.setSize(480, 260);
    welcomeFrame.setVisible(true);
  }

  private static AnActionEvent event(AnAction action, String place, Project project) {
    return new AnActionEvent(place, action.getTemplatePresentation().clone(), project);
  }

  private static final class ProjectFrame extends JFrame {
    private final Project project;
    private final JTabbedPane editors = new JTabbedPane();

    ProjectFrame(Project project) {
      super(project.getName() + " - " + project.getBasePath());
      this.project = project;
      JMenuBar menuBar = new JMenuBar();
      JMenu fileMenu = new JMenu("File");
      fileMenu.addMenuListener(onSelected(() -> {
        fileMenu.removeAll();
        addActions(fileMenu, FILE_MENU.toArray(new AnAction[0]));
        fileMenu.addSeparator();
        JMenuItem close = new JMenuItem("Close Project");
        close.addActionListener(e -> closeProject(project));
        fileMenu.add(close);
      }));
      menuBar.add(fileMenu);
      for (AnAction action : MAIN_MENU) {
        if (action instanceof ActionGroup) {
          JMenu menu = new JMenu();
          Runnable rebuild = () -> {
            AnActionEvent event = event(action, ActionPlaces.MAIN_MENU, project);
            action.update(event);
            menu.setText(event.getPresentation().getText());
            menu.removeAll();
            addActions(menu, ((ActionGroup) action).getChildren(event));
          };
          rebuild.run();
          menu.addMenuListener(onSelected(rebuild));
          menuBar.add(menu);
        }
      }
      setJMenuBar(menuBar);

      JPanel toolWindows = new JPanel();
      toolWindows.setLayout(new BoxLayout(toolWindows, BoxLayout.Y_AXIS));
      JPanel stripe = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
      TOOL_WINDOWS.forEach((id, factory) -> {
        ToolWindowImpl toolWindow = new ToolWindowImpl(project, id, factory);
        ToolWindowManager.getInstance(project).registerToolWindow(id, toolWindow);
        toolWindows.add(toolWindow.getComponent());
        JButton button = new JButton(id);
        button.addActionListener(e -> {
          if (toolWindow.isVisible()) {
            toolWindow.hide();
          } else {
            toolWindow.show();
          }
        });
        stripe.add(button);
      });
      JPanel bottom = new JPanel(new BorderLayout());
      bottom.add(toolWindows, BorderLayout.CENTER);
      bottom.add(stripe, BorderLayout.SOUTH);
      add(editors, BorderLayout.CENTER);
      add(bottom, BorderLayout.SOUTH);

      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
        @Override
        public void windowActivated(WindowEvent e) {
          VirtualFileManager.getInstance().asyncRefresh(null);
        }

        @Override
        public void windowClosing(WindowEvent e) {
          closeProject(project);
        }
      });
      setSize(1100, 760);
    }

    private void addActions(JMenu menu, AnAction[] actions) {
      for (AnAction action : actions) {
        if (action instanceof Separator) {
          menu.addSeparator();
          continue;
        }
        AnActionEvent event = event(action, ActionPlaces.MAIN_MENU, project);
        action.update(event);
        Presentation presentation = event.getPresentation();
        if (!presentation.isVisible()) {
          continue;
        }
        if (action instanceof ActionGroup && presentation.isPopupGroup()) {
          JMenu submenu = new JMenu(presentation.getText());
          submenu.setIcon(presentation.getIcon());
          addActions(submenu, ((ActionGroup) action).getChildren(event));
          menu.add(submenu);
        } else if (action instanceof ActionGroup) {
          addActions(menu, ((ActionGroup) action).getChildren(event));
        } else {
          JMenuItem item = new JMenuItem(presentation.getText(), presentation.getIcon());
          item.setToolTipText(presentation.getDescription());
          item.setEnabled(presentation.isEnabled());
          item.addActionListener(e -> action.actionPerformed(event));
          menu.add(item);
        }
      }
    }

    /**
     * Files open read-only in plain text areas rather than the IDE's editors, and a line past the
     * end moves the caret to the last line.
     */
    void openFile(VirtualFile file, int line, int column) {
      int index = editors.indexOfTab(file.getName());
      JTextArea text;
      if (index < 0) {
        try {
          text = new JTextArea(Files.readString(file.toNioPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
        text.setEditable(false);
        editors.addTab(file.getName(), new JScrollPane(text));
        index = editors.getTabCount() - 1;
      } else {
        text = (JTextArea) ((JScrollPane) editors.getComponentAt(index)).getViewport().getView();
      }
      editors.setSelectedIndex(index);
      try {
        int start = text.getLineStartOffset(Math.min(line, text.getLineCount() - 1));
        text.setCaretPosition(Math.min(start + column, text.getDocument().getLength()));
      } catch (BadLocationException e) {
        throw new IllegalStateException(e);
      }
      text.requestFocusInWindow();
      toFront();
    }
  }

  private static MenuListener onSelected(Runnable runnable) {
    return new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        runnable.run();
      }

      @Override
      public void menuDeselected(MenuEvent e) {
      }

      @Override
      public void menuCanceled(MenuEvent e) {
      }
    };
  }
}
