// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

public abstract class TextConsoleBuilder {
  public abstract ConsoleView getConsole();
}
