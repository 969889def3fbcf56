// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public final class ScrollPaneFactory {
  public static JScrollPane createScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    return new JScrollPane(view, vsbPolicy, hsbPolicy);
  }
}
