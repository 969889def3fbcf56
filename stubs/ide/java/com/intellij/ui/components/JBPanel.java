// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JBPanel extends JPanel {
  public JBPanel(LayoutManager layout) {
    super(layout);
  }
}
