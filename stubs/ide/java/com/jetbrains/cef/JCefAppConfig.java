// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package com.jetbrains.cef;

import org.cef.CefSettings;

public final class JCefAppConfig {
  private static final JCefAppConfig INSTANCE = new JCefAppConfig();
  private final CefSettings cefSettings = new CefSettings();

  public static JCefAppConfig getInstance() {
    return INSTANCE;
  }

  public CefSettings getCefSettings() {
    return cefSettings;
  }
}
