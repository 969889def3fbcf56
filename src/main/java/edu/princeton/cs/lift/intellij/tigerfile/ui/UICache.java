/*
 * Keeps one process-wide registry of per-project UI state: the tool window, its main form, an
 * editor text field, a console, and the group-button mode. setToolWindow creates entries and
 * getUICachePerProject reads them. Each UICachePerProject builds its console and editor field
 * lazily on first request and drops them in clear. invalidate tears everything down, including
 * tool window contents. clear drops state without touching windows. removeDisposed prunes entries
 * of closed projects.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.impl.ConsoleViewUtil;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.impl.DelegateColorScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.EditorTextField;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.actions.TigerfileToolWindowForm;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;

public class UICache
{
    private static final Logger LOG = Logger.getInstance(UICache.class);

    /**
     * volatile is what makes the double-checked creation in getInstance publish a fully
     * constructed instance to other threads.
     */
    private static volatile UICache INSTANCE = null;
    /**
     * This shared monitor guards both singleton creation and setToolWindow.
     */
    private static Integer LOCK = 0;

    /**
     * Only setToolWindow changes this map while holding LOCK.
     */
    private HashMap<Project, UICachePerProject> uiCaches = new HashMap<>();

    private UICache()
    {
        // Private constructor
    }

    public static UICache getInstance()
    {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (INSTANCE == null)
        {
            synchronized (LOCK)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new UICache();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Strips content from every cached tool window, disposes each project's console and drops all
     * entries; windows are hidden only for projects still alive.
     */
    public void invalidate()
    {
        final Set<Project> keys = uiCaches.keySet();
        for(Project key : keys)
        {
            uiCaches.get(key).clear();
            final ToolWindow toolWindow = uiCaches.get(key).getToolWindow();
            // The true argument asks the content manager to dispose each removed content.
            toolWindow.getContentManager().removeAllContents(true);
            Project project = uiCaches.get(key).getProject();
            if(!project.isDisposed())
            {
                toolWindow.hide();
            }
        }

        // After this, getUICachePerProject returns null for every project until setToolWindow runs
        // again.
        uiCaches.clear();
    }

    /**
     * Releases each entry's console and form like invalidate does, but leaves the tool windows and
     * their contents untouched.
     */
    public void clear()
    {
        final Set<Project> keys = uiCaches.keySet();
        for(Project key : keys)
        {
            uiCaches.get(key).clear();
        }
        uiCaches.clear();
    }

    /**
     * Removing through the iterator avoids the ConcurrentModificationException that removing from
     * the map during iteration would raise. Pruned entries are not cleared here; their consoles
     * were registered with their project's Disposer.
     */
    public void removeDisposed()
    {
        for (Iterator<Project> iterator = uiCaches.keySet().iterator(); iterator.hasNext(); )
        {
            Project project = iterator.next();
            if (project.isDisposed())
            {
                iterator.remove();
            }
        }
    }

    /**
     * Prunes closed projects first, then adds an entry only when none exists, so an existing entry
     * keeps its original tool window.
     */
    public void setToolWindow(Project project, ToolWindow toolWindow)
    {
        synchronized (LOCK)
        {
            removeDisposed();
            if(!uiCaches.containsKey(project))
            {
                LOG.info("*** adding project cache for " + project);
                uiCaches.put(project, new UICachePerProject(project, toolWindow));
            }
        }
    }

    /**
     * Returns null when setToolWindow has not run for the project, or after clear or invalidate
     * emptied the map.
     */
    public UICachePerProject getUICachePerProject(Project project)
    {
        return uiCaches.get(project);
    }

    @Override
    public String toString()
    {
        return "UICache{" +
                "uiCaches=" + uiCaches +
                '}';
    }

    /**
     * Holds the UI state for one project. The console and editor field are created on first
     * request and released by clear.
     */
    public static class UICachePerProject
    {
        private static final Logger LOG = Logger.getInstance(UICachePerProject.class);
        private Project project;

        /**
         * true stands for the create-group mode, and setManage stores its negation.
         */
        public static final boolean GROUP_BUTTON_ADD = true;

        private TigerfileToolWindowForm tigerfileToolWindowForm = null;
        private TigerfileEditorTextField editorTextField = null;
        private ConsoleView console = null;
        private boolean groupButtonToggle = GROUP_BUTTON_ADD;
        private ToolWindow toolWindow;

        public UICachePerProject(Project project, ToolWindow toolWindow)
        {
            this.project = project;
            this.toolWindow = toolWindow;
        }

        public ToolWindow getToolWindow()
        {
            return toolWindow;
        }

        public TigerfileToolWindowForm getTigerfileToolWindowForm()
        {
            return tigerfileToolWindowForm;
        }

        public void setTigerfileToolWindowForm(TigerfileToolWindowForm tigerfileToolWindowForm)
        {
            LOG.info("Setting tigerfileToolWindowForm for project '" + project.getName() + "', UICachePerProject = " + this);
            this.tigerfileToolWindowForm = tigerfileToolWindowForm;
        }

        public EditorTextField getEditorTextField()
        {
            // Recreate the field when it is missing or its project has been disposed
            if (editorTextField == null || editorTextField.getProject() == null || editorTextField.getProject().isDisposed())
            {
                // A rebuilt field uses this entry's current project, which setProject may have
                // changed since the last build.
                final EditorFactory editorFactory = EditorFactory.getInstance();
                final Document consoleDoc = editorFactory.createDocument("");
                editorTextField = new TigerfileEditorTextField(consoleDoc, project);
                editorTextField.setBackground(EditorColors.GUTTER_BACKGROUND.getDefaultColor());
                editorTextField.setPlaceholder(TigerFileMessageBundle.message("toolwindow.textpane.placeholder"));
                final Rectangle visibleRect = editorTextField.getVisibleRect();
                editorTextField.setPreferredSize(visibleRect.getSize());
                editorTextField.ensureWillComputePreferredSize();
                editorTextField.getComponent().setVisible(true);
            }
            return editorTextField;
        }

        public Project getProject()
        {
            return project;
        }

        /**
         * Created once and reused until clear disposes it. It is a separate instance from the
         * console each SubmissionViewTab builds for itself.
         */
        public ConsoleView getConsole()
        {
            if (console == null)
            {
                console = TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole();
                final Rectangle visibleRect = console.getComponent().getVisibleRect();
                console.getComponent().setPreferredSize(visibleRect.getSize());

                final CheckSubmittedFilter filter = new CheckSubmittedFilter(project);
                console.addMessageFilter(filter);

                Disposer.register(project, console);
            }
            return console;
        }

        public void clear()
        {
            if (console != null)
            {
                // Through Disposer, so the project no longer holds it and does not dispose it again.
                Disposer.dispose(console);
                console = null;
            }
            // The next getEditorTextField call builds a new field. The form stays null until
            // setTigerfileToolWindowForm is called again.
            tigerfileToolWindowForm = null;
            editorTextField = null;
        }

        /**
         * A multi-line plain-text field whose editor is built as a read-only viewer styled like a
         * console.
         */
        public static class TigerfileEditorTextField extends EditorTextField
        {
            EditorHighlighterFactory highlighterFactory;

            public TigerfileEditorTextField(Document consoleDoc, Project project)
            {
                super(consoleDoc, project, PlainTextFileType.INSTANCE, true, false);
                highlighterFactory = EditorHighlighterFactory.getInstance();
            }

            @Override
            protected EditorImpl createEditor()
            {
                final Document document = getDocument();
                final EditorFactory factory = EditorFactory.getInstance();
                // createViewer gives a read-only editor, and the cast matches the EditorImpl
                // return type.
                final EditorImpl editor = (EditorImpl) factory.createViewer(document, getProject());
                editor.getSelectionModel().removeSelection();
                final EditorSettings editorSettings = editor.getSettings();
                editorSettings.setIndentGuidesShown(false);
                editorSettings.setLineNumbersShown(true);
                editorSettings.setAdditionalPageAtBottom(false);
                editorSettings.setAdditionalColumnsCount(0);
                editorSettings.setAdditionalLinesCount(0);
                editorSettings.setRightMarginShown(false);
                editorSettings.setCaretRowShown(true);
                editorSettings.setShowingSpecialChars(false);
                // The console colour scheme makes the field look like a console. In presentation
                // mode the font size follows the presentation font size.
                final DelegateColorScheme scheme = ConsoleViewUtil.updateConsoleColorScheme(editor.getColorsScheme());
                if (UISettings.getInstance().getPresentationMode())
                {
                    scheme.setEditorFontSize(UISettings.getInstance().getPresentationModeFontSize());
                }
                editor.setColorsScheme(scheme);
                return editor;
            }

            @Override
            public void setFileType(FileType fileType)
            {
                super.setFileType(fileType);
                final EditorHighlighter highlighter = highlighterFactory.createEditorHighlighter(getProject(), fileType);
                // Before the editor exists, getEditor is null, so only the base file-type change
                // applies.
                if (highlighter != null && getEditor() != null)
                {
                    ((EditorEx) getEditor()).setHighlighter(highlighter);
                }
            }
        }

        /**
         * setAdd and setManage change the mode flag and the button label together, so
         * isGroupButtonAdd always matches the text the button shows.
         */
        public void setAdd(JButton button)
        {
            groupButtonToggle = GROUP_BUTTON_ADD;
            button.setText(TigerFileMessageBundle.message("toolwindow.button.group.create.text"));
        }

        public void setManage(JButton button)
        {
            groupButtonToggle = !GROUP_BUTTON_ADD;
            button.setText(TigerFileMessageBundle.message("toolwindow.button.group.manage.text"));
        }

        public boolean isGroupButtonAdd()
        {
            return groupButtonToggle;
        }

        /**
         * The entry stays under the key it was stored with in UICache. The existing console and
         * editor field are not rebuilt, except that the field is recreated once its old project is
         * disposed.
         */
        public void setProject(Project project)
        {
            this.project = project;
            if(tigerfileToolWindowForm != null)
            {
                tigerfileToolWindowForm.update(project);
            }
        }
    }
}
