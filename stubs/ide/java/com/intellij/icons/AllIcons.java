// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the IDE's icons, as blank placeholders.
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Every icon here is a blank 16 by 16 image, unlike the IDE's real icons.
 */
public final class AllIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static final class General {
    public static final Icon User = blank();
    public static final Icon Warning = blank();
    public static final Icon Information = blank();
  }

  public static final class CodeWithMe {
    public static final Icon CwmPermissions = blank();
    public static final Icon Users = blank();
  }

  public static final class Actions {
    public static final Icon Exit = blank();
    public static final Icon Refresh = blank();
    public static final Icon Upload = blank();
    public static final Icon Execute = blank();
    public static final Icon GC = blank();
  }

  public static final class Vcs {
    public static final Icon History = blank();
  }
}
