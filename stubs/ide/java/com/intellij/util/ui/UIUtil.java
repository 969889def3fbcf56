// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class UIUtil {
  public static Color getListBackground() {
    return UIManager.getColor("List.background");
  }

  public static Color getListForeground() {
    return UIManager.getColor("List.foreground");
  }

  /**
   * The focused flag is ignored; the platform gives unfocused selections a different colour.
   */
  public static Color getListSelectionBackground(boolean focused) {
    return UIManager.getColor("List.selectionBackground");
  }

  public static Color getListSelectionForeground(boolean focused) {
    return UIManager.getColor("List.selectionForeground");
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }
}
