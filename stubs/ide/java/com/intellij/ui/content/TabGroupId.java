// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ui.content;

public final class TabGroupId {
  private final String id;
  private final String displayName;

  public TabGroupId(String id, String displayName) {
    this.id = id;
    this.displayName = displayName;
  }

  public String getId() {
    return id;
  }

  public String getDisplayName() {
    return displayName;
  }
}
