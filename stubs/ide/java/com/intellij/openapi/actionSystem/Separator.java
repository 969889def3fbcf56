// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator();

  public static Separator getInstance() {
    return INSTANCE;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
