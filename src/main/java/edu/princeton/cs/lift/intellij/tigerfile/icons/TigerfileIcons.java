/*
 * Loads the plugin's paw icon at 18, 16 and 13 pixels from SVG resources on the class path.
 */
package edu.princeton.cs.lift.intellij.tigerfile.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface TigerfileIcons {
    Icon Paw18x18 = IconLoader.getIcon("/icons/paw18x18.svg", TigerfileIcons.class);
    Icon Paw16x16 = IconLoader.getIcon("/icons/paw16x16.svg", TigerfileIcons.class);
    Icon Paw13x13 = IconLoader.getIcon("/icons/paw13x13.svg", TigerfileIcons.class);
}
