// Stand-in for the embedded browser, written for this plug-in (not the browser's code).
package org.cef.handler;

public interface CefResourceRequestHandler {
}
