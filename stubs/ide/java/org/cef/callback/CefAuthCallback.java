// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package org.cef.callback;

public interface CefAuthCallback {
}
