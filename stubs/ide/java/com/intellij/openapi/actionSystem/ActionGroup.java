// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  private boolean popup;

  public abstract AnAction[] getChildren(AnActionEvent e);

  public boolean isPopup() {
    return popup;
  }

  public void setPopup(boolean popup) {
    this.popup = popup;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
