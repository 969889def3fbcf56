// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class JavaFileType implements FileType {
  public static final JavaFileType INSTANCE = new JavaFileType();

  @Override
  public String getName() {
    return "JAVA";
  }
}
