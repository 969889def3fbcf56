/*
 * Shows assignments in a Swing tree grouped under their dropbox, and turns clicks into selector
 * callbacks. fromAssignmentList builds a two-level node tree: an unlabeled root, one child per
 * distinct dropbox id in first-seen order, and each assignment as a leaf under its dropbox's node.
 * setSelectionPath selects the path and, for a leaf, calls the selector's select; for any other
 * node it clears the tree selection, toggles expansion, then calls the selector's clearSelection.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.ui.treeStructure.Tree;

import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.Dropbox;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AssignmentsTree extends Tree {
    private final AssignmentTreeSelector dialog;
    public AssignmentsTree(DefaultTreeModel treeModel, AssignmentTreeSelector dialog){
        super(treeModel);
        this.dialog = dialog;
    }

    @Override
    public void setSelectionPath(TreePath path){
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)path.getLastPathComponent();
        getSelectionModel().setSelectionPath(path);
        // Assignment nodes are leaves; a dropbox node always holds at least one assignment, so it
        // takes the else branch.
        if (node.isLeaf()) {
            dialog.select();
        } else {
            // Dropbox nodes do not stay selected: clicking one only opens or closes it.
            clearSelection();
            if (isExpanded(path))
                collapsePath(path);
            else
                expandPath(path);
            dialog.clearSelection();
        }
    }

    public static DefaultMutableTreeNode fromAssignmentList(
            List<Assignment> assignmentList){
        // Null input gives null rather than a root; an empty list gives a root with no children.
        if (assignmentList == null)
            return null;
        DefaultMutableTreeNode tree = new DefaultMutableTreeNode();
        Dropbox dropboxFromAssignment = null;
        DefaultMutableTreeNode existingDropboxNode = null;
        DefaultMutableTreeNode node, newDropboxNode;
        boolean isFound = false;
        for(int i = 0; i < assignmentList.size(); i++) {
            isFound = false;
            dropboxFromAssignment = assignmentList.get(i).getDropbox();
            // Linear scan of dropbox nodes made so far, so assignments of one dropbox join the
            // same node even when they are not adjacent in the list.
            Enumeration<TreeNode> children = tree.children();
            while (children != null && children.hasMoreElements()) {
                existingDropboxNode = (DefaultMutableTreeNode) children.nextElement();
                // Matches by id, not by object, so two Dropbox instances with the same id share
                // one node.
                if (((Dropbox) existingDropboxNode.getUserObject()).getId().equals(
                        dropboxFromAssignment.getId())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                newDropboxNode = new DefaultMutableTreeNode();
                newDropboxNode.setUserObject(dropboxFromAssignment);
                tree.add(newDropboxNode);
                existingDropboxNode = newDropboxNode;
            }
            node = new DefaultMutableTreeNode();
            node.setUserObject(assignmentList.get(i));
            existingDropboxNode.add(node);
        }
        return tree;
    }
}
