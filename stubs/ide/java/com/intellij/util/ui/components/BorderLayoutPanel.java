// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.util.ui.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class BorderLayoutPanel extends JPanel {
  public BorderLayoutPanel(int hgap, int vgap) {
    super(new BorderLayout(hgap, vgap));
  }
}
