// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package org.cef;

public class CefSettings {
  public boolean persist_session_cookies;
  public String cache_path;
}
