// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package org.cef.handler;

public interface CefLoadHandler {
  enum ErrorCode {
    ERR_CERT_INVALID
  }
}
