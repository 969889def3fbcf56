/*
 * Walks the user through a modal dialog to pick an assignment from a given tree and a target
 * folder, downloads that assignment's starter zip inside a modal progress task, unpacks it into
 * the folder and opens the folder as a project. show drives the whole path: the dialog collects
 * the choice, isEmpty guards an existing folder, unzip writes the entries, and the new project is
 * then bound to the assignment through the user cache and a stored assignment id before the tool
 * window opens. The dialog enables OK only between a select call and the next clearSelection call.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.ide.impl.ProjectUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.ProgressIndicatorTask;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;
import edu.princeton.cs.lift.intellij.tigerfile.ui.AssignmentTreeSelector;
import edu.princeton.cs.lift.intellij.tigerfile.ui.SelectAssignmentPanel;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the user pick an assignment and a folder, unpacks the assignment's starter zip there and
 * opens the folder as a new project bound to that assignment.
 */
public class DownloadAssignmentZipAction {

    private static final Logger LOG = Logger.getInstance(DownloadAssignmentZipAction.class);

    private final Project project;
    private final DefaultMutableTreeNode assignmentTree;

    public DownloadAssignmentZipAction(Project project, DefaultMutableTreeNode assignmentTree) {
        this.project = project;
        this.assignmentTree = assignmentTree;
    }

    /**
     * Stops when the dialog is cancelled, when the folder is an existing directory that already
     * holds entries, or when no zip comes back; the last two cases show an error dialog first. A
     * folder that does not exist yet is accepted, because unzip creates it along with each entry's
     * parent directories.
     */
    public void show() {
        DownloadAssignmentDialog dialog = new DownloadAssignmentDialog(project, assignmentTree);
        if (!dialog.showAndGet()) {
            return;
        }
        Assignment assignment = dialog.getSelectedAssignment();
        Path folder = Paths.get(dialog.getFolder());
        String title = TigerFileMessageBundle.message("download.project.mainmenu.title");

        // An existing folder is used only while it is empty, so no file of the user's is overwritten.
        if (Files.isDirectory(folder) && !isEmpty(folder)) {
            Messages.showErrorDialog(TigerFileMessageBundle.message("download.project.folder.notempty", folder), title);
            return;
        }

        // A one-element array lets the anonymous Runnable hand its result back, since a captured
        // local must be effectively final; zip[0] is read right after runModalTask, so the code
        // depends on the task having finished by then.
        final byte[][] zip = new byte[1][];
        ProgressIndicatorTask.runModalTask(title,
            TigerFileMessageBundle.message("download.project.progress.text", assignment.getName()),
            new Runnable() {
                @Override
                public void run() {
                    zip[0] = UserCacheService.downloadAssignmentZip(assignment);
                }
            });
        // Null when the assignment has no starter zip or the download failed.
        if (zip[0] == null) {
            Messages.showErrorDialog(TigerFileMessageBundle.message("download.project.nozip", assignment.getName()), title);
            return;
        }

        // Any IO failure surfaces from unzip as an UncheckedIOException that show does not catch,
        // and the entries written before it stay in the folder.
        unzip(zip[0], folder);
        LOG.info("Starter files of " + assignment.getName() + " unpacked in " + folder);

        // Bound as doMatch binds a chosen assignment, so the project opens on it now and on reopening.
        Project newProject = ProjectUtil.openOrImport(folder, null, true);
        UserCache.getInstance().updateAssignment(newProject, new AssignmentCache(newProject, assignment));
        // Stored with default 0 under the same key AssignmentTest reads back with getInt, so a
        // project whose assignment id is 4418 keeps 4418 there.
        PropertiesComponent.getInstance(newProject).setValue("tigerfile.assignmentId", assignment.getId(), 0);
        new ActivateTigerFileToolWindowAction().showToolWindow(newProject);
    }

    /**
     * Counts every entry, hidden ones included; findAny stops at the first entry, so a large
     * folder is not listed in full, and try-with-resources closes the directory stream even when
     * the answer is found early.
     */
    private static boolean isEmpty(Path folder) {
        try (Stream<Path> entries = Files.list(folder)) {
            return entries.findAny().isEmpty();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads entries in stream order; Files.copy(in, target) copies only the current entry, because
     * ZipInputStream reports end of stream at each entry's end. Without copy options, a target
     * that already exists raises FileAlreadyExistsException, for example when the zip lists the
     * same file twice.
     */
    private static void unzip(byte[] zip, Path folder) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                Path target = folder.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for each file because a zip need not list a directory
                    // entry before its files, for example "src/A.java" with no "src/" entry.
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Passes itself to SelectAssignmentPanel as the AssignmentTreeSelector, so select and
     * clearSelection are the only places that switch the OK button and set or drop the chosen
     * assignment.
     */
    private static class DownloadAssignmentDialog extends DialogWrapper implements AssignmentTreeSelector {
        private final DefaultMutableTreeNode assignmentTree;
        private final Project project;
        private final JTextField folderField = new JTextField(40);
        private SelectAssignmentPanel selectAssignmentPanel;
        private Assignment selectedAssignment;

        DownloadAssignmentDialog(@Nullable Project project, DefaultMutableTreeNode assignmentTree) {
            super(project);
            setTitle(TigerFileMessageBundle.message("download.project.mainmenu.title"));
            this.assignmentTree = assignmentTree;
            this.project = project;
            // OK stays off until select() reports a chosen assignment.
            setOKActionEnabled(false);
            // DialogWrapper.init builds the content through createCenterPanel, so project and
            // assignmentTree must be assigned before this call, or the panel would be built from
            // nulls.
            init();
        }

        @Nullable
        @Override
        protected JComponent createCenterPanel() {
            // Kept in a field because select reads the chosen object from it.
            this.selectAssignmentPanel = new SelectAssignmentPanel(project, this, assignmentTree);
            BorderLayoutPanel folderPanel = JBUI.Panels.simplePanel(6, 0);
            folderPanel.add(new JLabel(TigerFileMessageBundle.message("download.project.folder.label")), BorderLayout.WEST);
            folderPanel.add(folderField, BorderLayout.CENTER);
            BorderLayoutPanel borderLayoutPanel = JBUI.Panels.simplePanel(10, 4);
            borderLayoutPanel.add(selectAssignmentPanel.getComponent(), BorderLayout.CENTER);
            borderLayoutPanel.add(folderPanel, BorderLayout.SOUTH);
            return borderLayoutPanel;
        }

        /**
         * Choosing an assignment proposes a folder named after it in the user's projects folder.
         */
        @Override
        public void select() {
            setOKActionEnabled(true);
            selectedAssignment = (Assignment) selectAssignmentPanel.getSelectedObject();
            // With user.home "/home/u" and an assignment named "Hello World", the field becomes
            // "/home/u/IdeaProjects/Hello World"; each new selection overwrites whatever folder
            // the user had typed.
            folderField.setText(Paths.get(System.getProperty("user.home"), "IdeaProjects",
                selectedAssignment.getName()).toString());
        }

        @Override
        public void clearSelection() {
            // Only the assignment is dropped; the folder text from the last selection stays in the
            // field.
            setOKActionEnabled(false);
            selectedAssignment = null;
        }

        public Assignment getSelectedAssignment() {
            return selectedAssignment;
        }

        public String getFolder() {
            return folderField.getText();
        }
    }
}
