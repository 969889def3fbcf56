// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.util.ui.StatusText;

public interface ToolWindowEx extends ToolWindow {
  StatusText getEmptyText();
}
