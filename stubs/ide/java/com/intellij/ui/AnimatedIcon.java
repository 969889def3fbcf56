// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the busy icons, as blank placeholders.
package com.intellij.ui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class AnimatedIcon extends ImageIcon {
  AnimatedIcon(int size) {
    super(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
  }

  public static class Default extends AnimatedIcon {
    public Default() {
      super(16);
    }
  }

  public static class Big extends AnimatedIcon {
    public Big() {
      super(32);
    }
  }
}
