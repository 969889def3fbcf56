// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package com.intellij.ui.jcef;

public final class JBCefApp {
  /**
   * Always true here, unlike the IDE, which checks browser support.
   */
  public static boolean isSupported() {
    return true;
  }
}
