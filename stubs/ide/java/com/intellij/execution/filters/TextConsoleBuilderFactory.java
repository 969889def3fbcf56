// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

public final class TextConsoleBuilderFactory {
  private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory();

  public static TextConsoleBuilderFactory getInstance() {
    return INSTANCE;
  }

  public TextConsoleBuilder createBuilder(Project project) {
    return new TextConsoleBuilder() {
      @Override
      public ConsoleView getConsole() {
        return new ConsoleView(project);
      }
    };
  }
}
