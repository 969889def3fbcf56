/*
 * Shows a dialog that lists the check-submitted items of the project's assignment cache and
 * returns the one the user picks. The constructor pulls the items from UserCache and builds a
 * single-selection list inside a scroll pane. It disables OK when there is nothing to pick. init()
 * runs last, so the scroll pane already exists when DialogWrapper asks createCenterPanel for it.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBList;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.CheckSubmittedListItem;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.Nullable;

public class SelectCheckSubmittedDialog extends DialogWrapper
{
    private static final String TITLE = TigerFileMessageBundle.message("dialog.select.checksubmitted.text");

    private final JScrollPane jScrollPane;
    private JBList list;
    private List<CheckSubmittedListItem> items;

    public SelectCheckSubmittedDialog(@Nullable Project project)
    {
        // The false argument tells DialogWrapper that this dialog cannot act as a parent for other
        // dialogs.
        super(project, false);
        final AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

        setTitle(TITLE);

        items = assignmentCache.getCheckSubmittedListItems();
        list = new JBList(items);
        // Preselecting the first entry lets the user confirm it straight away without clicking.
        list.setSelectedIndex(0);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane = ScrollPaneFactory.createScrollPane(list,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setEnabled(true);
        // With an empty list the dialog can only be cancelled.
        if (items == null || items.size() == 0)
        {
            setOKActionEnabled(false);
        }
        jScrollPane.setVisible(true);
        // This must come after jScrollPane is assigned, because init calls createCenterPanel,
        // which returns that field.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel()
    {
        return jScrollPane;
    }

    @Nullable
    public CheckSubmittedListItem getSelectedItem()
    {
        // Maps the list index straight into items, which relies on the list showing items in the
        // same order. An index of -1 means no selection and yields null.
        return list.getSelectedIndex() == -1 ? null : items.get(list.getSelectedIndex());
    }
}
