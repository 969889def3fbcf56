// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): shows its text in the progress dialog, when there is one.
package com.intellij.openapi.progress;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class ProgressIndicator {
  private final JLabel label;

  ProgressIndicator(JLabel label) {
    this.label = label;
  }

  public void setText(String text) {
    if (label != null) {
      SwingUtilities.invokeLater(() -> label.setText(text));
    }
  }

  /**
   * Ignored here, unlike the IDE.
   */
  public void setIndeterminate(boolean indeterminate) {
  }
}
