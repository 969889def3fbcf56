// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a modal Swing dialog with the subclass's centre panel,
// its left-side actions and OK / Cancel; showAndGet() answers whether it closed with OK. Dialogs have no
// owner window, so closing another dialog never closes them.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  public static final String DEFAULT_ACTION = "DefaultAction";

  private final JDialog dialog;
  private final Disposable disposable = Disposer.newDisposable();
  private final Action okAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doOKAction();
    }
  };
  private final Action cancelAction = new AbstractAction("Cancel") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doCancelAction();
    }
  };
  private int exitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project) {
    this(project, true);
  }

  /**
   * The project and canBeParent are ignored in this stub, and the dialog has no owner window; the
   * IDE's DialogWrapper takes its parent window from the project.
   */
  protected DialogWrapper(Project project, boolean canBeParent) {
    dialog = new JDialog(null, Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancelAction();
      }
    });
  }

  protected void init() {
    JPanel root = new JPanel(new BorderLayout(0, 8));
    root.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JComponent center = createCenterPanel();
    if (center != null) {
      root.add(center, BorderLayout.CENTER);
    }
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    for (Action action : createLeftSideActions()) {
      left.add(new JButton(action));
    }
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    JButton okButton = new JButton(okAction);
    right.add(okButton);
    right.add(new JButton(cancelAction));
    JPanel buttons = new JPanel(new BorderLayout());
    buttons.add(left, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    root.add(buttons, BorderLayout.SOUTH);
    dialog.setContentPane(root);
    // Only Enter is bound, through OK as the default button; Escape does nothing in this stub,
    // while the IDE's dialogs run the cancel action on Escape.
    dialog.getRootPane().setDefaultButton(okButton);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
  }

  protected abstract JComponent createCenterPanel();

  protected Action[] createLeftSideActions() {
    return new Action[0];
  }

  public void setTitle(String title) {
    dialog.setTitle(title);
  }

  public void pack() {
    dialog.pack();
  }

  public void show() {
    JComponent focused = getPreferredFocusedComponent();
    if (focused != null) {
      focused.requestFocusInWindow();
    }
    dialog.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return exitCode == OK_EXIT_CODE;
  }

  public void close(int exitCode) {
    if (dialog.isDisplayable()) {
      this.exitCode = exitCode;
      dialog.dispose();
      dispose();
    }
  }

  protected void doOKAction() {
    if (okAction.isEnabled()) {
      close(OK_EXIT_CODE);
    }
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  protected void setOKActionEnabled(boolean enabled) {
    okAction.setEnabled(enabled);
  }

  protected void setOKButtonText(String text) {
    okAction.putValue(Action.NAME, text);
  }

  protected Disposable getDisposable() {
    return disposable;
  }

  public JRootPane getRootPane() {
    return dialog.getRootPane();
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected void dispose() {
    Disposer.dispose(disposable);
  }

  protected abstract class DialogWrapperAction extends AbstractAction {
    protected DialogWrapperAction(DialogWrapper dialog, String name) {
      super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      doAction(e);
    }

    protected abstract void doAction(ActionEvent e);
  }
}
