// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): the application's message bus and the Swing event dispatch thread.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class Application {
  private final MessageBus messageBus = new MessageBus(null);

  public MessageBus getMessageBus() {
    return messageBus;
  }

  public boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  public void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  public void invokeAndWait(Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
