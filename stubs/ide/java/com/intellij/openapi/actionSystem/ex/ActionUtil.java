// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

public final class ActionUtil {
  public static AnActionEvent createEmptyEvent() {
    return new AnActionEvent("", new Presentation(), null);
  }
}
