// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the first text field inside the component.
package com.intellij.openapi.wm.ex;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public final class IdeFocusTraversalPolicy {
  public static JComponent getPreferredFocusedComponent(JComponent component) {
    if (component instanceof JTextComponent) {
      return component;
    }
    for (Component child : ((Container) component).getComponents()) {
      if (child instanceof JComponent) {
        JComponent found = getPreferredFocusedComponent((JComponent) child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
