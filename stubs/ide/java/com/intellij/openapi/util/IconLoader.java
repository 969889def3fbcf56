// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): icons are blank placeholders of the right size; the resource must exist.
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconLoader {
  public static Icon getIcon(String path, Class<?> aClass) {
    if (aClass.getResource(path) == null) {
      throw new IllegalArgumentException("Icon not found: " + path);
    }
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }
}
