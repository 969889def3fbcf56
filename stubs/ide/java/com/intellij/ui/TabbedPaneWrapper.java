// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * Ignores parentDisposable, unlike the IDE's wrapper.
 */
public final class TabbedPaneWrapper {
  private final JTabbedPane tabs = new JTabbedPane();

  public TabbedPaneWrapper(Disposable parentDisposable) {
  }

  public void addTab(String title, JComponent component) {
    tabs.addTab(title, component);
  }

  public void addChangeListener(ChangeListener listener) {
    tabs.addChangeListener(listener);
  }

  public JComponent getComponent() {
    return tabs;
  }
}
