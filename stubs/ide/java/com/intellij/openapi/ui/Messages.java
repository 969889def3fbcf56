// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): message boxes; one asked for off the event thread is shown on it later.
package com.intellij.openapi.ui;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

public final class Messages {
  public static final int YES = 0;
  public static final int NO = 1;

  public static void showWarningDialog(String message, String title) {
    show(message, title, JOptionPane.WARNING_MESSAGE);
  }

  public static void showErrorDialog(String message, String title) {
    show(message, title, JOptionPane.ERROR_MESSAGE);
  }

  private static void show(String message, String title, int type) {
    Runnable dialog = () -> JOptionPane.showMessageDialog(null, message, title, type);
    if (EventQueue.isDispatchThread()) {
      dialog.run();
    } else {
      EventQueue.invokeLater(dialog);
    }
  }
}
