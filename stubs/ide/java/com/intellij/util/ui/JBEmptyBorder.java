// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.util.ui;

import javax.swing.border.EmptyBorder;

public class JBEmptyBorder extends EmptyBorder {
  /**
   * No HiDPI scaling here, unlike the IDE's border.
   */
  public JBEmptyBorder(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
