// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui.components;

import javax.swing.JLabel;

public class JBLabel extends JLabel {
  public JBLabel() {
  }

  public JBLabel(String text, int horizontalAlignment) {
    super(text, horizontalAlignment);
  }
}
