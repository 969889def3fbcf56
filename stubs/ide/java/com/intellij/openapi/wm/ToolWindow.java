// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public interface ToolWindow {
  ContentManager getContentManager();

  void show();

  void hide();

  boolean isVisible();

  void setToHideOnEmptyContent(boolean hideOnEmpty);
}
