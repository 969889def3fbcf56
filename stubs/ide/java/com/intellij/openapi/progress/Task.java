// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a modal task called on the event thread runs its body on a worker thread
// under a modal progress dialog, which keeps the event queue running and closes when the body ends;
// a backgroundable task runs on a thread of its own.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class Task {
  protected final String title;

  protected Task(String title) {
    this.title = title;
  }

  public abstract void run(ProgressIndicator indicator);

  /**
   * The cancel text is dropped here.
   */
  public Task setCancelText(String cancelText) {
    return this;
  }

  public abstract void queue();

  public abstract static class Modal extends Task {
    /**
     * canBeCancelled is ignored here, so no Cancel button is shown, unlike the IDE.
     */
    public Modal(Project project, String title, boolean canBeCancelled) {
      super(title);
    }

    @Override
    public void queue() {
      if (!SwingUtilities.isEventDispatchThread()) {
        run(new ProgressIndicator(null));
        return;
      }
      JDialog dialog = new JDialog(null, title, Dialog.ModalityType.APPLICATION_MODAL);
      JLabel label = new JLabel(" ");
      label.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
      dialog.add(label);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.setSize(420, 100);
      dialog.setLocationRelativeTo(null);
      Thread worker = new Thread(() -> {
        try {
          run(new ProgressIndicator(label));
        } finally {
          SwingUtilities.invokeLater(dialog::dispose);
        }
      }, "Modal task: " + title);
      worker.start();
      dialog.setVisible(true);
    }
  }

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(title);
    }

    @Override
    public void queue() {
      new Thread(() -> run(new ProgressIndicator(null)), "Background task: " + title).start();
    }
  }
}
