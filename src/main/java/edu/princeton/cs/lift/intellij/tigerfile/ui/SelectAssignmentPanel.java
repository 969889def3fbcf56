/*
 * Wraps a caller-built node hierarchy in an AssignmentsTree inside a vertical-only scroll pane,
 * and reports the user object of whichever node the user selects. The constructor builds
 * everything. getComponent hands the scroll pane to the enclosing layout, and getSelectedObject
 * reads the tree's current selection each time it is called.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ScrollPaneFactory;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectAssignmentPanel
{
    private static final Logger LOG = Logger.getInstance(SelectAssignmentPanel.class);
    private AssignmentsTree assignmentsTree;

    private DefaultMutableTreeNode root;
    private JScrollPane jScrollPane;

    public SelectAssignmentPanel(Project project, AssignmentTreeSelector dialog, DefaultMutableTreeNode root)
    {
        this.root = root;
        this.assignmentsTree = new AssignmentsTree(new DefaultTreeModel(root), dialog);
        // Hiding the root makes its children appear as top-level entries, and the root handles
        // keep those children expandable even though the root is not drawn.
        assignmentsTree.setRootVisible(false);
        assignmentsTree.setShowsRootHandles(true);
        assignmentsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Make the tree scrollable
        jScrollPane = ScrollPaneFactory.createScrollPane(assignmentsTree,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setEnabled(true);
        jScrollPane.setVisible(true);
    }


    /**
     * Returns null when nothing is selected. Otherwise it returns the user object of the last node
     * on the selected path, which can be a branch node as well as a leaf.
     */
    public Object getSelectedObject()
    {
        TreePath p = assignmentsTree.getSelectionPath();
        if (p == null)
        {
            return null;
        }

        // The cast holds only if every node the caller put under root is a DefaultMutableTreeNode.
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) p.getLastPathComponent();
        return n.getUserObject();
    }

    public JComponent getComponent()
    {
        return jScrollPane;
    }
}
