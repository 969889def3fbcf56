// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui.content;

import javax.swing.JComponent;

public final class TabDescriptor {
  private final JComponent component;
  private final String displayName;

  public TabDescriptor(JComponent component, String displayName) {
    this.component = component;
    this.displayName = displayName;
  }

  public JComponent getComponent() {
    return component;
  }

  public String getDisplayName() {
    return displayName;
  }
}
