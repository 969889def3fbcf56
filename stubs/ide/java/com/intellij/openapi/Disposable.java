// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
