// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.util.ui;

import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.Color;

public final class JBUI {
  public static final class Borders {
    public static JBEmptyBorder emptyLeft(int offset) {
      return new JBEmptyBorder(0, offset, 0, 0);
    }

    public static JBEmptyBorder emptyRight(int offset) {
      return new JBEmptyBorder(0, 0, 0, offset);
    }
  }

  public static final class Panels {
    public static BorderLayoutPanel simplePanel(int hgap, int vgap) {
      return new BorderLayoutPanel(hgap, vgap);
    }
  }

  public static final class CurrentTheme {
    public static final class List {
      /**
       * Fixed black here; the platform takes this colour from the current theme.
       */
      public static final Color FOREGROUND = Color.BLACK;
    }
  }
}
