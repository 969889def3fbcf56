// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.json;

import com.intellij.openapi.fileTypes.FileType;

public final class JsonFileType implements FileType {
  public static final JsonFileType INSTANCE = new JsonFileType();

  @Override
  public String getName() {
    return "JSON";
  }
}
