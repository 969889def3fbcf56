// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefAuthCallback;
import org.cef.callback.CefCallback;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;
import org.cef.security.CefSSLInfo;

public interface CefRequestHandler {
  /**
   * Only one status here; JCEF's enum also has killed, crashed and out-of-memory statuses.
   */
  enum TerminationStatus {
    TS_ABNORMAL_TERMINATION
  }

  boolean onBeforeBrowse(CefBrowser browser, CefFrame frame, CefRequest request, boolean userGesture, boolean isRedirect);

  boolean onOpenURLFromTab(CefBrowser browser, CefFrame frame, String targetUrl, boolean userGesture);

  CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request,
                                                      boolean isNavigation, boolean isDownload, String requestInitiator,
                                                      BoolRef disableDefaultHandling);

  boolean getAuthCredentials(CefBrowser browser, String originUrl, boolean isProxy, String host, int port, String realm,
                             String scheme, CefAuthCallback callback);

  boolean onCertificateError(CefBrowser browser, CefLoadHandler.ErrorCode certError, String requestUrl,
                             CefSSLInfo sslInfo, CefCallback callback);

  void onRenderProcessTerminated(CefBrowser browser, TerminationStatus status);
}
