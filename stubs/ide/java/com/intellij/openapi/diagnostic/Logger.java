// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): writes one line per message to standard error.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final String name;

  private Logger(String name) {
    this.name = name;
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getSimpleName());
  }

  public void info(String message) {
    System.err.println("INFO " + name + " - " + message);
  }

  public void info(String message, Throwable t) {
    // Prints only the throwable's toString, without the stack trace that the IDE logs.
    info(message + ": " + t);
  }
}
