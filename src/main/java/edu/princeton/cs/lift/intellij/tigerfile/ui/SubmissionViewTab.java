/*
 * Provides a tool-window tab that shows a large spinner while a background check-submitted task
 * runs, then shows text in a console. checkSubmission selects or adds the tab, swaps in the
 * spinner, and starts CheckSubmittedTask with this tab passed to it. printToConsole swaps the
 * spinner back out for the console's scroll pane and replaces the console text. The spinner and
 * the scroll pane take turns in the same BorderLayout center, so each swap removes one before
 * adding the other.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.TabDescriptor;
import com.intellij.ui.content.TabGroupId;
import com.intellij.util.ContentUtilEx;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.CheckSubmittedTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.ProgressIndicatorTask;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class SubmissionViewTab extends JBPanel
{
    private Project project;
    private ToolWindow toolWindow;
    private static final String TITLE = TigerFileMessageBundle.message("toolwindow.checksubmitted.result.title");

    private ConsoleView console;
    private JLabel bigSpinner;
    private JBScrollPane scrollPane;

    public SubmissionViewTab(Project project, ToolWindow toolWindow)
    {
        // add without a constraint places a component in the BorderLayout center, which is why
        // showSpinner and printToConsole remove the other component first.
        super(new BorderLayout());
        bigSpinner = new JLabel(new AnimatedIcon.Big());

        this.project = project;
        this.toolWindow = toolWindow;
        initConsole();
        JComponent component = console.getComponent();
        scrollPane = new JBScrollPane(component);
    }

    public void printToConsole(String content, Project project)
    {
        // Removing a component that is not currently a child does nothing, so this works even if
        // the spinner was never shown.
        remove(bigSpinner);
        add(scrollPane);
        // Clearing first makes each call replace the previous output instead of appending to it,
        // and scrolling to offset 0 shows the text from its start.
        console.clear();
        console.print(content, ConsoleViewContentType.NORMAL_OUTPUT);
        console.scrollTo(0);
        updateUI();
        // Passing false brings this tab to the front without moving keyboard focus into it.
        ContentUtilEx.selectContent(toolWindow.getContentManager(), this, false);
    }

    /**
     * Builds one console per tab and runs its output through CheckSubmittedFilter. Registering the
     * console with Disposer ties its lifetime to the project, so closing the project disposes it.
     */
    private void initConsole()
    {
        console = TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole();
        // Pins the preferred size to the component's current visible area rather than letting it
        // grow to fit its content.
        final Rectangle visibleRect = console.getComponent().getVisibleRect();
        console.getComponent().setPreferredSize(visibleRect.getSize());

        final CheckSubmittedFilter filter = new CheckSubmittedFilter(project);
        console.addMessageFilter(filter);
        Disposer.register(project, console);
    }

    public void showSpinner()
    {
        remove(scrollPane);
        add(bigSpinner);
        bigSpinner.setVisible(true);
        validate();
    }

    public void checkSubmission()
    {
        // Set up the Check Submission Results tab
        final boolean selected = ContentUtilEx.selectContent(toolWindow.getContentManager(), this, true);

        if(!selected)
        {
            // Tabs that share this group id are grouped under TITLE, and the descriptor gives this
            // tab an empty name.
            final TabGroupId tabGroupId = new TabGroupId("TigerFile.CheckSubmission", TITLE);
            ContentUtilEx.addTabbedContent(
                toolWindow.getContentManager(),
                tabGroupId,
                new TabDescriptor(this, ""),
                true
            );
        }

        // The spinner is put in place before the background task starts, so it is already visible
        // while the task runs.
        showSpinner();

        CheckSubmittedTask task = new CheckSubmittedTask(project, this);
        ProgressIndicatorTask.runBackgroundableTask(
            TigerFileMessageBundle.message("toolwindow.modal.checksubmitted.title"),
            TigerFileMessageBundle.message("toolwindow.modal.checksubmitted.text"),
            task,
            false
        );
    }
}
