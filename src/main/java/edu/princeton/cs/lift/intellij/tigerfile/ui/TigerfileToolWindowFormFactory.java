/*
 * Fills the TigerFile tool window when the IDE creates its content. An invalid session triggers
 * logout and leaves the window empty. If no assignment is selected, the window is hidden.
 * Otherwise the project's UICache entry is made if needed, and its TigerfileToolWindowForm is
 * either built and added as a fixed tab or reused, refreshed and shown. Keeping the form in
 * UICache lets later calls for the same project find the same instance.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.actions.LogoutAction;
import edu.princeton.cs.lift.intellij.tigerfile.actions.TigerfileToolWindowForm;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import org.jetbrains.annotations.NotNull;

public class TigerfileToolWindowFormFactory implements ToolWindowFactory
{
    private static final Logger LOG = Logger.getInstance(TigerfileToolWindowFormFactory.class);

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow)
    {
        ((ToolWindowEx) toolWindow).getEmptyText().setText(TigerFileMessageBundle.message("toolwindow.emptyText"));
        // With this set, the window hides itself whenever all content is removed, for example by
        // UICache.invalidate.
        toolWindow.setToHideOnEmptyContent(true);
        LOG.info("createToolWindowContent: "  + toolWindow.getClass().getName());
        // The returned instance is discarded; the call only makes sure the singleton exists before
        // the static session check.
        UserCache.getInstance();
        if(!UserCache.isSessionValid())
        {
            LogoutAction.doLogout();
            return;
        }
        if (UserCache.getInstance().getSelectedAssignment(project) == null)
        {
            toolWindow.hide();
        }
        else
        {
            LOG.info("Selected assignment = " + UserCache.getInstance().getSelectedAssignment(project).getName());
            // This only creates an entry when the project has none, so the lookup on the next line
            // finds either the new entry or the existing one.
            UICache.getInstance().setToolWindow(project, toolWindow);
            UICache.UICachePerProject cache = UICache.getInstance().getUICachePerProject(project);

            TigerfileToolWindowForm tigerfileToolWindowForm = cache.getTigerfileToolWindowForm();
            // The form is null the first time and also after UICachePerProject.clear has dropped
            // it.
            if(tigerfileToolWindowForm == null)
            {
                LOG.info("tigerfileToolWindowForm == null");
                tigerfileToolWindowForm = new TigerfileToolWindowForm(project, toolWindow);
                cache.setTigerfileToolWindowForm(tigerfileToolWindowForm);

                ContentFactory contentFactory = ContentFactory.getInstance();
                Content content = contentFactory.createContent(
                        tigerfileToolWindowForm.getContent(),
                        TigerFileMessageBundle.message("toolwindow.tabname"),
                        false);
                // A non-closeable tab keeps the user from removing the main form through the tab's
                // close control.
                content.setCloseable(false);
                toolWindow.getContentManager().addContent(content);

                // The form is refreshed only after its content is added, so it shows the project's
                // current state from the start.
                tigerfileToolWindowForm.update(project);
            }
            else
            {
                LOG.info("tigerfileToolWindowForm != null");
                tigerfileToolWindowForm.update(project);

                // A reused form may belong to a window that was hidden earlier, so the window is
                // shown again explicitly.
                toolWindow.show();
            }
        }
    }
}
