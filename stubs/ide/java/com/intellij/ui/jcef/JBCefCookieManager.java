// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package com.intellij.ui.jcef;

import java.net.CookieManager;

public final class JBCefCookieManager {
  private final CookieManager cookies;

  JBCefCookieManager(CookieManager cookies) {
    this.cookies = cookies;
  }

  public boolean deleteCookies(boolean doSync) {
    return cookies.getCookieStore().removeAll();
  }
}
