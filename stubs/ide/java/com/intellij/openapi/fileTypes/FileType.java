// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();
}
