// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): a refresh publishes VFS_CHANGES on the application bus, on the event thread.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.Topic;

import java.util.List;

public final class VirtualFileManager {
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("VFS changes", BulkFileListener.class);
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public void asyncRefresh(Runnable postAction) {
    ApplicationManager.getApplication().invokeLater(() -> {
      ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES).after(List.of(new VFileEvent()));
      if (postAction != null) {
        postAction.run();
      }
    });
  }
}
