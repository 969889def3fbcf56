// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): question dialogs whose answer is the button pressed (YES 0, NO 1, CANCEL 2).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

import javax.swing.JOptionPane;

public abstract class MessageDialogBuilder<T extends MessageDialogBuilder<T>> {
  private final String title;
  private final String message;
  private int messageType = JOptionPane.QUESTION_MESSAGE;
  protected String yesText;
  protected String noText = "No";
  protected String cancelText = "Cancel";

  protected MessageDialogBuilder(String title, String message, String yesText) {
    this.title = title;
    this.message = message;
    this.yesText = yesText;
  }

  public static OkCancelDialogBuilder okCancel(String title, String message) {
    return new OkCancelDialogBuilder(title, message);
  }

  public static YesNoCancel yesNoCancel(String title, String message) {
    return new YesNoCancel(title, message);
  }

  @SuppressWarnings("unchecked")
  public T yesText(String yesText) {
    this.yesText = yesText;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T noText(String noText) {
    this.noText = noText;
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T asWarning() {
    messageType = JOptionPane.WARNING_MESSAGE;
    return (T) this;
  }

  protected int showOptions(Component parent, String... options) {
    return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, null,
        options, options[0]);
  }

  public static final class YesNoCancel extends MessageDialogBuilder<YesNoCancel> {
    YesNoCancel(String title, String message) {
      super(title, message, "Yes");
    }

    public YesNoCancel cancelText(String cancelText) {
      this.cancelText = cancelText;
      return this;
    }

    /**
     * The project is ignored in this stub, and the dialog opens with no parent window; the IDE
     * places it over the project's frame.
     */
    public int show(Project project) {
      int answer = showOptions(null, yesText, noText, cancelText);
      return answer == JOptionPane.CLOSED_OPTION ? 2 : answer;
    }
  }
}
