// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.execution.ui;

public final class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType();
}
