// Stand-in for the embedded browser, written for this plug-in (not the browser's code): hands every request the browser makes to the registered handlers.
package com.intellij.ui.jcef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefRequestHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

public final class JBCefClient {
  private final List<CefRequestHandler> requestHandlers = new CopyOnWriteArrayList<>();

  public void addRequestHandler(CefRequestHandler handler, CefBrowser browser) {
    requestHandlers.add(handler);
  }

  /** Returns true when a handler cancels the navigation. */
  boolean beforeRequest(CefBrowser browser, CefRequest request, boolean isRedirect) {
    for (CefRequestHandler handler : requestHandlers) {
      // Null frame and always-true userGesture, unlike the real browser.
      if (handler.onBeforeBrowse(browser, null, request, true, isRedirect)) {
        return true;
      }
      handler.getResourceRequestHandler(browser, null, request, true, false, null, new BoolRef());
    }
    return false;
  }
}
