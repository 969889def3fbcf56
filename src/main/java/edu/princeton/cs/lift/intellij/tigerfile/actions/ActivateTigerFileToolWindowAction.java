/*
 * Opens the TigerFile tool window for a project. update enables the item only when a per-project
 * UI cache exists, its tool window is hidden and an assignment is selected. actionPerformed calls
 * showToolWindow, which runs a modal progress task whose body hands initToolWindow to the UI
 * thread. initToolWindow builds the window content on first use, records the window in UICache,
 * then shows it.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.ContentManager;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.ProgressIndicatorTask;
import edu.princeton.cs.lift.intellij.tigerfile.ui.TigerfileToolWindowFormFactory;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Activates Tigerfile Tool Window
 */
public class ActivateTigerFileToolWindowAction extends AnAction {
  private static final Logger LOG = Logger.getInstance(ActivateTigerFileToolWindowAction.class);

  public ActivateTigerFileToolWindowAction() {
    super(TigerFileMessageBundle.message("toolwindow.mainmenu.text"));
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Presentation presentation = e.getPresentation();

    // With no UI cache entry for the project, or with the window already visible, the item is
    // disabled whatever the assignment state.
    if (UICache.getInstance().getUICachePerProject(e.getProject()) != null &&
        !UICache.getInstance().getUICachePerProject(e.getProject()).getToolWindow().isVisible()) {
      presentation.setEnabled(UserCache.getInstance().getSelectedAssignment(e.getProject()) != null);
    } else {
      presentation.setEnabled(false);
    }
  }

  public void actionPerformed(@NotNull AnActionEvent e) {
    showToolWindow(e.getProject());
  }

  public void showToolWindow(@Nullable final Project project) {
    ProgressIndicatorTask.runModalTask("",
        TigerFileMessageBundle.message("progress.indicator.activate.toolwindow.description"),
        new Runnable() {
          @Override public void run() {
            // Tool window changes belong on the event dispatch thread, and invokeAndWait keeps the
            // progress task open until setup has finished.
            ApplicationManager.getApplication().invokeAndWait(new Runnable() {
              @Override public void run() {
                initToolWindow(project);
              }
            });
          }
        }
    );
  }

  private void initToolWindow(Project project) {
    ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
    TigerfileToolWindowFormFactory tigerfileToolWindowFormFactory = new TigerfileToolWindowFormFactory();
    ToolWindow toolWindow = toolWindowManager.getToolWindow("TigerFile");

    // The window is looked up by the id "TigerFile"; when none is registered for the project,
    // nothing is shown.
    if (toolWindow == null) {
      return;
    }

    ContentManager contentManager = toolWindow.getContentManager();

    // Content is created only while the content manager is empty, so repeated activations reuse
    // the existing form instead of adding it again.
    if (contentManager.getContents().length == 0) {
      tigerfileToolWindowFormFactory.createToolWindowContent(project, toolWindow);
      UICache.getInstance().setToolWindow(project, toolWindow);
    }

    toolWindow.show();
  }
}
