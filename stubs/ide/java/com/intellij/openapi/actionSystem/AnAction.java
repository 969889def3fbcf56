// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(Icon icon) {
    this(null, null, icon);
  }

  public AnAction(String text) {
    this(text, null, null);
  }

  public AnAction(String text, String description, Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);

  public final Presentation getTemplatePresentation() {
    return templatePresentation;
  }
}
