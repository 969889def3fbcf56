// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.wm;

import java.awt.Component;

import javax.swing.SwingUtilities;

public final class IdeFocusManager {
  private static final IdeFocusManager INSTANCE = new IdeFocusManager();

  public static IdeFocusManager getGlobalInstance() {
    return INSTANCE;
  }

  public void doWhenFocusSettlesDown(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  public void requestFocus(Component component, boolean forced) {
    if (component != null) {
      component.requestFocusInWindow();
    }
  }
}
