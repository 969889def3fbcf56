// Stand-in for the embedded browser, written for this plug-in (not the browser's code): one request the browser makes.
package org.cef.network;

public class CefRequest {
  private final String url;

  public CefRequest(String url) {
    this.url = url;
  }

  public String getURL() {
    return url;
  }
}
