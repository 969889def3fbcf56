// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class Tree extends JTree {
  public Tree(TreeModel model) {
    super(model);
  }
}
