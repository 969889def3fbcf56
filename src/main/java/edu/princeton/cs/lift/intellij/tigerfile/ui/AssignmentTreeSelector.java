/*
 * Callbacks a tree uses to report a leaf choice or a cleared selection.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

public interface AssignmentTreeSelector {
    void select();
    void clearSelection();
}
