// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class HtmlFileType implements FileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  @Override
  public String getName() {
    return "HTML";
  }
}
