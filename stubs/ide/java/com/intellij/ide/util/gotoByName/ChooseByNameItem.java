// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ide.util.gotoByName;

public interface ChooseByNameItem {
  String getName();

  String getDescription();
}
