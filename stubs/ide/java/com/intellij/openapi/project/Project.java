// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a project is a folder opened by the host; it owns a message bus whose
// parent is the application's.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;

public final class Project implements Disposable {
  private final String name;
  private final Path basePath;
  private final MessageBus messageBus = new MessageBus(ApplicationManager.getApplication().getMessageBus());
  private volatile boolean disposed;

  public Project(String name, Path basePath) {
    this.name = name;
    this.basePath = basePath;
  }

  public String getName() {
    return name;
  }

  public String getBasePath() {
    return basePath == null ? null : basePath.toString();
  }

  public MessageBus getMessageBus() {
    return messageBus;
  }

  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    disposed = true;
    messageBus.dispose();
  }

  @Override
  public String toString() {
    return "Project(" + name + ")";
  }
}
