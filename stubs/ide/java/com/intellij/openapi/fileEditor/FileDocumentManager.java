// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): files are edited outside this host and are always saved.
package com.intellij.openapi.fileEditor;

public final class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  /**
   * Does nothing here; the IDE writes unsaved documents to disk.
   */
  public void saveAllDocuments() {
  }
}
