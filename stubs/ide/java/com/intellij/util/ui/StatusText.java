// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the text a tool window shows while it has no content.
package com.intellij.util.ui;

import javax.swing.JLabel;

public final class StatusText {
  private final JLabel label;

  public StatusText(JLabel label) {
    this.label = label;
  }

  public StatusText setText(String text) {
    label.setText(text);
    return this;
  }
}
