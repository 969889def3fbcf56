package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.icons.AllIcons;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.TabDescriptor;
import com.intellij.ui.content.TabGroupId;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ContentUtilEx;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.DeleteFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.FileRow;
import edu.princeton.cs.lift.intellij.tigerfile.data.FileRowList;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.Submission;
import edu.princeton.cs.lift.intellij.tigerfile.data.UploadFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;
import edu.princeton.cs.lift.intellij.tigerfile.ui.PreviousSubmissionViewTab;
import edu.princeton.cs.lift.intellij.tigerfile.ui.SubmissionViewTab;
import edu.princeton.cs.lift.intellij.tigerfile.ui.TigerfileDefaultTableCellRenderer;
import edu.princeton.cs.lift.intellij.tigerfile.ui.TigerfileDefaultTableModel;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.jetbrains.annotations.NotNull;

/**
 * Form where main UI work is done. Includes event handlers of buttons.
 */
public class TigerfileToolWindowForm {
    private static final Logger LOG = Logger.getInstance(TigerfileToolWindowForm.class);
    private Project project;
    private ToolWindow toolWindow;

    private JPanel mainPanel;
    private JScrollPane listScrollPane;
    private JTable fileTable;
    private JButton uploadButton;
    private JButton deleteButton;
    private JButton checkButton;
    private JCheckBox notdoneCheckbox;
    private JButton refreshButton;
    private JScrollPane fileViewPane;
    private JPanel fileViewPanel;
    private JButton previousCheckButton;
    private JPanel internalPanel;
    private JBLabel fileViewTitle;
    private JSplitPane splitPane;
    private JButton groupButton;
    private JPanel notDonePanel;


    private SubmissionViewTab submissionViewTab;
    private HashMap<String, PreviousSubmissionViewTab> previousSubmissionTabs;

    private FileRowList fileRowList;
    private TableRowSorter<TigerfileDefaultTableModel> rowSorter;

    private static Map<String, FileType> FILE_TYPES_MAP = new HashMap<>();
    private boolean isConfirmGroupRemindLater;
    JLabel notDoneSpinner;

    private static final Icon NODE_ICON_RUNNING = new AnimatedIcon.Default();

    static {
        FILE_TYPES_MAP.put(".txt", PlainTextFileType.INSTANCE);
        FILE_TYPES_MAP.put(".java", JavaFileType.INSTANCE);
        FILE_TYPES_MAP.put(".json", JsonFileType.INSTANCE);
        FILE_TYPES_MAP.put(".html", HtmlFileType.INSTANCE);
        FILE_TYPES_MAP.put(".xml", HtmlFileType.INSTANCE);
    }

    // builds the form's components before any constructor body runs
    {
        $$$setupUI$$$();
    }

    private void setIcons() {
        refreshButton.setIcon(AllIcons.Actions.Refresh);
        uploadButton.setIcon(AllIcons.Actions.Upload);
        checkButton.setIcon(AllIcons.Actions.Execute);
        deleteButton.setIcon(AllIcons.Actions.GC);
        previousCheckButton.setIcon(AllIcons.Vcs.History);
        groupButton.setIcon(AllIcons.CodeWithMe.Users);
    }

    /**
     * For GUI Builder
     */
    public TigerfileToolWindowForm() {
        previousSubmissionTabs = new HashMap<>();
        fileRowList = null;
        isConfirmGroupRemindLater = false;
    }

    // TODO: a lot of work in this function should move to FileRowList
    public TigerfileToolWindowForm(Project project, ToolWindow toolWindow) {
        LOG.info("Creating new TigerfileToolWindowForm...");
        previousSubmissionTabs = new HashMap<>();
        fileRowList = null;
        isConfirmGroupRemindLater = false;
        this.toolWindow = toolWindow;
        this.project = project;

        setIcons();

        initNotDonePanel();

        submissionViewTab = new SubmissionViewTab(project, toolWindow);
        fileRowList = new FileRowList(project);
        TigerfileDefaultTableCellRenderer renderer = new TigerfileDefaultTableCellRenderer();
        renderer.setFileRowList(fileRowList);
        fileTable.setDefaultRenderer(Object.class, renderer);
        TigerfileDefaultTableModel model = new TigerfileDefaultTableModel(fileRowList);
        fileTable.setModel(model);
        fileTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        fileTable.getColumnModel().getColumn(1).setPreferredWidth(45);
        fileTable.getColumnModel().getColumn(2).setPreferredWidth(65);
        fileTable.getColumnModel().getColumn(3).setPreferredWidth(85);
        fileTable.getColumnModel().getColumn(4).setPreferredWidth(30);
        rowSorter = new TableRowSorter<>(model);
        rowSorter.setComparator(1, model.getComparator(1));
        rowSorter.setComparator(4, model.getComparator(4));
        fileTable.setRowSorter(rowSorter);
        List<RowSorter.SortKey> sortKeys = List.of(new RowSorter.SortKey(1, SortOrder.ASCENDING), new RowSorter.SortKey(0, SortOrder.ASCENDING));
        rowSorter.setSortKeys(sortKeys);
        rowSorter.setSortsOnUpdates(true);

        // show the uploaded content of the selected file
        fileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!UserCache.getInstance().isSessionValid()) {
                    LogoutAction.doLogout();
                    return;
                }
                int selected = fileTable.getSelectedRow();
                String content = "";
                if (!e.getValueIsAdjusting()) {
                    if (selected != -1) {
                        int selectedInDataModel = rowSorter.convertRowIndexToModel(selected);
                        content = fileRowList.getSortedFilesRows().get(selectedInDataModel).getUploadedContent();
                        final String fileName = fileRowList.getSortedFilesRows().get(selectedInDataModel).getName();

                        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
                        if (!assignmentCache.isMembershipsConfirmed()) {
                            showUploadedFileContent(TigerFileMessageBundle.message("dialog.group.pending.confirmation.warning"));
                        } else {
                            showUploadedFileContent(content, fileName, getFileTypeByName(fileName));
                        }
                    } else {
                        showUploadedFileContent("");
                    }
                }
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selected = fileTable.getSelectedRow();
                if (selected != -1) {
                    StringBuilder sb = new StringBuilder();
                    for (int index : fileTable.getSelectedRows()) {
                        int selectedInDataModel = rowSorter.convertRowIndexToModel(index);
                        sb.append(model.getValueAt(selectedInDataModel, 0)).append("\n");
                    }
                    if (MessageDialogBuilder
                            .okCancel(
                                    TigerFileMessageBundle.message("toolwindow.removefilesdialog.title"),
                                    TigerFileMessageBundle.message("toolwindow.removefilesdialog.text", sb.toString()))
                            .ask(mainPanel)) {
                        // do the delete here
                        List<DeleteFile> toDelete = new ArrayList<>();
                        List<FileRow> rows = fileRowList.getSortedFilesRows();
                        List<FileRow> notInProject = new ArrayList<>();
                        for (int index : fileTable.getSelectedRows()) {
                            int selectedInDataModel = rowSorter.convertRowIndexToModel(index);
                            FileRow currentRow = rows.get(selectedInDataModel);
                            if(currentRow.isUploaded()){
                                toDelete.add(rows.get(selectedInDataModel).toDeleteFile());
                            } else {
                                notInProject.add(currentRow);
                            }
                        }
                        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
                        assignmentCache.setFilesToDelete(toDelete);
                        UserCacheService.deleteFiles(project);
                        update(project);
                        showUploadedFileContent(buildDeleteMessage(toDelete, notInProject));
                    }
                } else {
                    showUploadedFileContent(TigerFileMessageBundle.message("toolwindow.textpane.selectfiles"));
                }
            }
        });

        uploadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fileTable.getSelectedRow() != -1) {
                    List<UploadFile> toUpload = new ArrayList<>();
                    List<FileRow> rows = fileRowList.getSortedFilesRows();
                    List<FileRow> notInProject = new ArrayList<>();
                    for (int index : fileTable.getSelectedRows()) {
                        int selectedInDataModel = rowSorter.convertRowIndexToModel(index);
                        FileRow currentRow = rows.get(selectedInDataModel);
                        if(currentRow.isInProject()){
                            toUpload.add(rows.get(selectedInDataModel).toUploadFile());
                        }
                        else {
                            notInProject.add(currentRow);
                        }
                    }
                    AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
                    assignmentCache.setFilesForUpload(toUpload);
                    FileDocumentManager.getInstance().saveAllDocuments();
                    UserCacheService.uploadFiles(project);
                    update(project);
                    showUploadedFileContent(buildUploadMessage(toUpload, notInProject));
                } else {
                    showUploadedFileContent(TigerFileMessageBundle.message("toolwindow.textpane.selectfiles"));
                }
            }
        });

        checkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
                int maxAttempts = assignmentCache.getSelectedAssignment().getSubmissionAttemptsMax();
                boolean permitted = true;
                if (maxAttempts != 0) {
                    permitted = MessageDialogBuilder
                            .okCancel(
                                    TigerFileMessageBundle.message("toolwindow.checkbuttondialog.title"),
                                    TigerFileMessageBundle.message("toolwindow.checkbuttondialog.text", maxAttempts - assignmentCache.getSelectedSubmission().getAttempts()))
                            .ask(mainPanel);
                }
                if (permitted) {
                    submissionViewTab.checkSubmission();
                }
            }
        });

        notdoneCheckbox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
                Submission submission = assignmentCache.getSelectedSubmission();
                // A submission without the flag counts as not marked, as updateNotdone shows it.
                if (notdoneCheckbox.isSelected() != Boolean.TRUE.equals(submission.getNotDone())) {
                    notDonePanel.remove(notdoneCheckbox);
                    notDonePanel.add(notDoneSpinner,BorderLayout.WEST);
                    notDoneSpinner.setVisible(true);
                    StringBuilder sb = new StringBuilder();
                    if (notdoneCheckbox.isSelected()) {
                        sb.append(TigerFileMessageBundle.message("toolwindow.notdonecheckbox.text")).append('\n').append(TigerFileMessageBundle.message("toolwindow.notdonecheckbox.description"));
                    } else {
                        sb.append(TigerFileMessageBundle.message("toolwindow.notdonedialog.text", notdoneCheckbox.isSelected()));
                    }
                    if (
                            MessageDialogBuilder
                                    .okCancel(
                                            TigerFileMessageBundle.message("toolwindow.notdonedialog.title"),
                                            sb.toString())
                                    .ask(mainPanel)
                    ) {

                        submission.setNotDone(notdoneCheckbox.isSelected());
                        UserCacheService.updateSubmissionNotDone(project);
                        String message = "";
                        if (submission.getUpdatedSuccessfully() != null && submission.getUpdatedSuccessfully()){
                            message = TigerFileMessageBundle.message("toolwindow.textpane.notdonesuccess");
                            update(project);
                        }
                        else{
                            message = TigerFileMessageBundle.message("toolwindow.textpane.notdonefail");
                            submission.setNotDone(!notdoneCheckbox.isSelected());
                            notdoneCheckbox.setSelected(!notdoneCheckbox.isSelected());
                        }
                        showUploadedFileContent(message);
                    } else {
                        notdoneCheckbox.setSelected(!notdoneCheckbox.isSelected());
                    }

                    notDonePanel.remove(notDoneSpinner);
                    notDonePanel.add(notdoneCheckbox,BorderLayout.WEST);
                    notDoneSpinner.setVisible(false);
                }

            }
        });

        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                update(project);
            }
        });

        previousCheckButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new CheckSubmittedListAction().actionPerformed(project);
            }
        });

        groupButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                update(project);
                groupButton.setEnabled(false);

                if(UICache.getInstance().getUICachePerProject(project).isGroupButtonAdd())
                {
                    new GroupAction(project).create(e);
                } else if (isConfirmGroupRemindLater) {
                    isConfirmGroupRemindLater = false;
                } else {
                    new GroupAction(project).update(e);
                }
                update(project);
                groupButton.setEnabled(true);
            }
        });

        project.getMessageBus()
                .connect()
                .subscribe(
                        VirtualFileManager.VFS_CHANGES,
                        new BulkFileListener() {
                            @Override
                            public void after(@NotNull List<? extends VFileEvent> events) {
                                if (!UserCache.getInstance().isSessionValid()) {
                                    LogoutAction.doLogout();
                                    return;
                                }

                                AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
                                // After a logout the project has no assignment until one is chosen again.
                                if (assignmentCache == null) {
                                    return;
                                }
                                if (project != null && project.isDisposed()) {
                                    assignmentCache.setCurrentProject(null);
                                }
                                if (assignmentCache.getSelectedAssignment() != null)
                                    updateLocally();
                            }
                        });

    }

    private void initNotDonePanel() {
        notDonePanel.setLayout(new BorderLayout(5,0));
        notdoneCheckbox = new JCheckBox();
        notdoneCheckbox.setVisible(true);
        notDonePanel.add(notdoneCheckbox,BorderLayout.WEST);
        notDoneSpinner = new JLabel(new AnimatedIcon.Default());
        JLabel notDoneLabel = new JLabel(TigerFileMessageBundle.message("toolwindow.notdonecheckbox.text"));
        notDoneLabel.setVisible(true);
        notDonePanel.add(notDoneLabel,BorderLayout.CENTER);
        updateNotdone();
    }

    private void updateCheckButtonLocally() {
        checkButton.setEnabled(true);
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        int maxAttempts = assignmentCache.getSelectedAssignment().getSubmissionAttemptsMax();
        if (maxAttempts == 0)
            checkButton.setText(TigerFileMessageBundle.message("toolwindow.checkbutton.text"));
        else {
            int currentAttempts = assignmentCache.getSelectedSubmission().getAttempts();
            checkButton.setText(TigerFileMessageBundle.message("toolwindow.checkbutton.alttext", currentAttempts, maxAttempts));
            if (currentAttempts >= maxAttempts)
                checkButton.setEnabled(false);
        }
    }

    private static String buildUploadMessage(List<UploadFile> toUpload, List<FileRow> notInProject) {
        StringBuilder sbSuccess = new StringBuilder();
        StringBuilder sbFail = new StringBuilder();
        StringBuilder sbNotInProject = new StringBuilder();
        for (UploadFile uploadFile : toUpload) {
            if (uploadFile.getSuccess()) {
                sbSuccess.append('\t').append(uploadFile.getFileRow().getName()).append('\n');
            } else {
                sbFail.append('\t').append(uploadFile.getFileRow().getName()).append('\n');
            }
        }
        for (FileRow fileRow : notInProject) {
            sbNotInProject.append('\t').append(fileRow.getName()).append('\n');
        }
        StringBuilder sbFinal = new StringBuilder();
        if (sbSuccess.length() > 0) {
            sbFinal.append(TigerFileMessageBundle.message("toolwindow.textpane.uploadsuccess")).append('\n').append(sbSuccess);
        }
        if (sbFail.length() > 0) {
            sbFinal.append(TigerFileMessageBundle.message("toolwindow.textpane.uploadfail")).append('\n').append(sbFail);
        }
        if (sbNotInProject.length() > 0) {
            sbFinal.append(TigerFileMessageBundle.message("toolwindow.textpane.uploadnotinproject")).append('\n').append(sbNotInProject);
        }
        return sbFinal.toString();
    }

    private static String buildDeleteMessage(List<DeleteFile> toDelete, List<FileRow> notInProject) {
        StringBuilder sbSuccess = new StringBuilder();
        StringBuilder sbFail = new StringBuilder();
        StringBuilder sbNotInProject = new StringBuilder();
        for (DeleteFile deletefile : toDelete) {
            if (deletefile.getSuccess()) {
                sbSuccess.append('\t').append(deletefile.getFileRow().getName()).append('\n');
            } else {
                sbFail.append('\t').append(deletefile.getFileRow().getName()).append('\n');
            }
        }
        for (FileRow fileRow : notInProject) {
            sbNotInProject.append('\t').append(fileRow.getName()).append('\n');
        }
        StringBuilder sbFinal = new StringBuilder();
        if (sbSuccess.length() > 0) {
            sbFinal.append(TigerFileMessageBundle.message("toolwindow.textpane.deletesuccess")).append('\n').append(sbSuccess);
        }
        if (sbFail.length() > 0) {
            sbFinal.append(TigerFileMessageBundle.message("toolwindow.textpane.deletefail")).append('\n').append(sbFail);
        }
        if (sbNotInProject.length() > 0) {
            sbFinal.append(TigerFileMessageBundle.message("toolwindow.textpane.deletenotinproject")).append('\n').append(sbNotInProject);
        }
        return sbFinal.toString();
    }

    private static FileType getFileTypeByName(String fileName) {
        int lastIndex = fileName.lastIndexOf('.');
        if (lastIndex == -1) return PlainTextFileType.INSTANCE;
        FileType fileType = FILE_TYPES_MAP.get(fileName.substring(lastIndex));
        if (fileType == null) return PlainTextFileType.INSTANCE;
        return fileType;
    }

    public void updateLocally() {
        fileTable.clearSelection();
        fileRowList.refreshLocally();
        rowSorter.sort();
        fileTable.updateUI();

    }

    public void update(Project project) {
        // TODO missing at the update level the ability to check if the user session is valid
        this.project = project;
        fileTable.clearSelection();

        fileRowList.setProject(project);
        fileRowList.refresh();
        rowSorter.sort();

        updateCheckButtonLocally();
        updateNotdone();
        handleGroup();
        fileTable.updateUI();
    }

    private boolean confirmOrDeclineGroupMembershipDialog() {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        boolean isGroupSubmission = assignmentCache.getSelectedAssignment().getGroupSubmission();
        List<Membership> memberships = assignmentCache.getMemberships();
        boolean isRemoveMembership = false;
        if (isGroupSubmission && (memberships != null) && !assignmentCache.isMembershipsConfirmed()
                && !isConfirmGroupRemindLater) {
            //disable the button until reply
            groupButton.setEnabled(false);
            boolean isIncludeSelf = false;
            MessageDialogBuilder.YesNoCancel dialog =
                    MessageDialogBuilder.yesNoCancel(TigerFileMessageBundle.message("dialog.grouprequest.confirm.cancel.title"),
                                    TigerFileMessageBundle.message("dialog.grouprequest.confirm.cancel.text", assignmentCache.membershipToString(isIncludeSelf)))
                            .asWarning();

            dialog.yesText("Confirm");
            dialog.noText("Decline");
            dialog.cancelText("Remind me later");

            int response = dialog.show(assignmentCache.getCurrentProject());
            isConfirmGroupRemindLater = false;
            Membership self = Membership.getSelf(project);
            boolean isUpdateRequired = true;
            switch (response) {
                case Messages.YES:
                    self.setConfirmed(true);
                    break;
                case Messages.NO:
                    isRemoveMembership = true;
                    break;
                case -1:
                default:
                    isUpdateRequired = false;
                    isConfirmGroupRemindLater = true;
                    break;
            }
            if (isUpdateRequired && isRemoveMembership ){
                UserCacheService.removeMembership(project);
                memberships.remove(self);
                update(project);
            } else if(isUpdateRequired) {
                UserCacheService.updateSubmissionWithMembership(project, isRemoveMembership);
                update(project);
            }
            groupButton.setEnabled(true);
        }

        return isRemoveMembership;
    }

    public void handleGroup() {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        boolean isGroupSubmission = assignmentCache.getSelectedAssignment().getGroupSubmission();

        List<Membership> memberships = assignmentCache.getMemberships();

        boolean isRemoveMembership = confirmOrDeclineGroupMembershipDialog();

        groupButton.setVisible(isGroupSubmission);
        groupButton.setEnabled(isGroupSubmission);
        boolean isMembershipsEmpty = (memberships == null);
        boolean isMembershipsConfirmed = assignmentCache.isMembershipsConfirmed();
        if (isGroupSubmission){
            if(isMembershipsEmpty || isRemoveMembership){
                setButtonsEnabled(false, new JComponent[]{this.notdoneCheckbox, this.deleteButton, this.uploadButton, this.checkButton, previousCheckButton});
                UICache.getInstance().getUICachePerProject(project).setAdd(groupButton);
            } else if(!isMembershipsConfirmed) {
                setButtonsEnabled(false, new JComponent[]{this.notdoneCheckbox, this.deleteButton, this.uploadButton, this.checkButton, previousCheckButton});
                UICache.getInstance().getUICachePerProject(project).setManage(groupButton);
            } else {
                setButtonsEnabled(true, new JComponent[]{this.notdoneCheckbox, this.deleteButton, this.uploadButton, this.checkButton, previousCheckButton});
                UICache.getInstance().getUICachePerProject(project).setManage(groupButton);
            }

        } else {
            setButtonsEnabled(true, new JComponent[]{this.notdoneCheckbox, this.deleteButton, this.uploadButton, this.checkButton, previousCheckButton});
        }
        if(this.checkButton.isEnabled()){
            this.updateCheckButtonLocally();
        }
    }

    private void setButtonsEnabled(boolean isEnabled, JComponent... components){
        for(JComponent component: components){
            component.setEnabled(isEnabled);
        }
    }

    private void updateNotdone() {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        Assignment selectedAssignment = assignmentCache.getSelectedAssignment();
        boolean allowNotdone = (selectedAssignment == null) ? false : selectedAssignment.getAllowNotDone();
        notDonePanel.setEnabled(allowNotdone);
        notDonePanel.setVisible(allowNotdone);
        notdoneCheckbox.setSelected(false);
        Submission selectedSubmission = assignmentCache.getSelectedSubmission();
        if (allowNotdone && selectedSubmission != null) {
            Boolean notDone = selectedSubmission.getNotDone();
            if (notDone != null) {
                notdoneCheckbox.setSelected(notDone);
                notDonePanel.setToolTipText(notDone ? TigerFileMessageBundle.message("toolwindow.notdonecheckbox.warning.text") : "");
            }
        }
    }

    public FileRowList getFileRowList() {
        return fileRowList;
    }

    public JPanel getContent() {
        return mainPanel;
    }

    public void showUploadedFileContent(String content) {
        showUploadedFileContent(content, "", PlainTextFileType.INSTANCE);
    }

    // TODO: add maximize button to this tab, and fix dispose logic
    public void showPreviousSubmission(String title, String content) {
        PreviousSubmissionViewTab tab = null;
        if (previousSubmissionTabs.containsKey(title)) {
            tab = previousSubmissionTabs.get(title);
        } else {
            tab = new PreviousSubmissionViewTab(project);
            previousSubmissionTabs.put(title, tab);
        }
        boolean selected = ContentUtilEx.selectContent(toolWindow.getContentManager(), tab, true);
        if (!selected) {
            TabGroupId t = new TabGroupId("TigerFile.PreviousSubmission", "Previous check result");
            ContentUtilEx.addTabbedContent(toolWindow.getContentManager(),
                    t, new TabDescriptor(tab, title), true);
        }

        tab.showContent(title, content);
    }

    public void closeTabs() {
        LOG.info("Closing tabs...");
        // TODO maybe add dispose logic later?
        previousSubmissionTabs.clear();
        ContentManager manager = toolWindow.getContentManager();
        for (Content content : manager.getContents()) {
            TabGroupId groupId = content.getUserData(Content.TAB_GROUP_ID_KEY);
            if (groupId != null && (groupId.getId().equals("TigerFile.PreviousSubmission") || groupId.getId().equals("TigerFile.CheckSubmission"))) {
                manager.removeContent(content, true);
                LOG.info("Closing " + content.getDisplayName());
            }
        }
    }

    public void showUploadedFileContent(String content, String fileName, FileType fileType) {
        UICache.UICachePerProject cache = UICache.getInstance().getUICachePerProject(project);
        JComponent component = cache.getEditorTextField().getComponent();
        fileViewTitle.setText(fileName);
        if (internalPanel.getComponentCount() != 0 && !(internalPanel.getComponent(0) instanceof EditorTextField)) {
            internalPanel.remove(0);
        }
        if (internalPanel.getComponentCount() == 0) {
            GridConstraints gridConstraints = new GridConstraints();
            gridConstraints.setFill(GridConstraints.FILL_BOTH);
            internalPanel.add(component, gridConstraints);
        }
        cache.getEditorTextField().setText(content);
        cache.getEditorTextField().setFileType(fileType);
        fileViewPanel.updateUI();
    }

    public JButton getUploadButton() {
        return uploadButton;
    }

    public JButton getDeleteButton() {
        return deleteButton;
    }

    public JButton getCheckButton() {
        return checkButton;
    }

    public JButton getRefreshButton() {
        return refreshButton;
    }

    public JButton getPreviousCheckButton() {
        return previousCheckButton;
    }

    public JButton getGroupButton() {
        return groupButton;
    }

    public void setConfirmGroupRemindLater(boolean confirmGroupRemindLater) {
        isConfirmGroupRemindLater = confirmGroupRemindLater;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 13, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        splitPane = new JSplitPane();
        splitPane.setDividerLocation(600);
        splitPane.setDividerSize(0);
        mainPanel.add(splitPane, new GridConstraints(0, 0, 1, 13, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 366), null));
        splitPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        listScrollPane = new JScrollPane();
        listScrollPane.setVerticalScrollBarPolicy(22);
        splitPane.setLeftComponent(listScrollPane);
        listScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        fileTable = new JTable();
        fileTable.setAutoResizeMode(4);
        fileTable.setFillsViewportHeight(true);
        fileTable.setShowHorizontalLines(false);
        fileTable.setShowVerticalLines(false);
        fileTable.putClientProperty("Table.isFileList", Boolean.FALSE);
        listScrollPane.setViewportView(fileTable);
        fileViewPane = new JScrollPane();
        fileViewPane.setVerticalScrollBarPolicy(20);
        splitPane.setRightComponent(fileViewPane);
        fileViewPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        fileViewPanel = new JPanel();
        fileViewPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        fileViewPane.setViewportView(fileViewPanel);
        fileViewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        fileViewTitle = new JBLabel();
        fileViewTitle.setText("");
        fileViewPanel.add(fileViewTitle, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        internalPanel = new JPanel();
        internalPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        fileViewPanel.add(internalPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        uploadButton = new JButton();
        this.$$$loadButtonText$$$(uploadButton, ResourceBundle.getBundle("messages/TigerFileBundle").getString("toolwindow.uploadbutton.text"));
        mainPanel.add(uploadButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        deleteButton = new JButton();
        this.$$$loadButtonText$$$(deleteButton, ResourceBundle.getBundle("messages/TigerFileBundle").getString("toolwindow.deletebutton.text"));
        mainPanel.add(deleteButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        checkButton = new JButton();
        this.$$$loadButtonText$$$(checkButton, ResourceBundle.getBundle("messages/TigerFileBundle").getString("toolwindow.checkbutton.text"));
        mainPanel.add(checkButton, new GridConstraints(1, 9, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        previousCheckButton = new JButton();
        this.$$$loadButtonText$$$(previousCheckButton, ResourceBundle.getBundle("messages/TigerFileBundle").getString("toolwindow.previouscheckbutton.text"));
        mainPanel.add(previousCheckButton, new GridConstraints(1, 10, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        refreshButton = new JButton();
        this.$$$loadButtonText$$$(refreshButton, ResourceBundle.getBundle("messages/TigerFileBundle").getString("toolwindow.refreshbutton.text"));
        mainPanel.add(refreshButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        groupButton = new JButton();
        groupButton.setText("My Group");
        mainPanel.add(groupButton, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        notDonePanel = new JPanel();
        notDonePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(notDonePanel, new GridConstraints(1, 7, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(17, 24), null));
        notDonePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        fileViewTitle.setLabelFor(fileViewPane);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) break;
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
