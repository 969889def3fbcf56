// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

public final class OkCancelDialogBuilder extends MessageDialogBuilder<OkCancelDialogBuilder> {
  OkCancelDialogBuilder(String title, String message) {
    super(title, message, "OK");
  }

  public boolean ask(Project project) {
    return ask((Component) null);
  }

  public boolean ask(Component parent) {
    return showOptions(parent, yesText, cancelText) == 0;
  }
}
