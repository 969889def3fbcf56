// Stand-in for the embedded browser, written for this plug-in (not the browser's code): loads pages over HTTP with one cookie store shared by all browsers,
// follows redirects, passes every request URL to the client's request handlers and shows the page
// in a Swing HTML view, whose forms and links work.
package com.intellij.ui.jcef;

import com.intellij.openapi.Disposable;

import java.awt.Dimension;
import java.io.IOException;
import java.io.StringReader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.cef.browser.CefBrowser;
import org.cef.network.CefRequest;

/**
 * Pages render in a Swing HTML view that runs no scripts, unlike the real browser's Chromium
 * engine.
 */
public class JBCefBrowser implements Disposable {
  private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
  private static final HttpClient HTTP = HttpClient.newBuilder().cookieHandler(COOKIES)
      .followRedirects(HttpClient.Redirect.NEVER).build();

  private final JBCefClient client = new JBCefClient();
  private final CefBrowser cefBrowser = new CefBrowser() { };
  private final HTMLEditorKit kit = new HTMLEditorKit();
  private final JEditorPane page = new JEditorPane();
  private final JScrollPane component = new JScrollPane(page);

  public JBCefBrowser() {
    kit.setAutoFormSubmission(false);
    page.setEditorKit(kit);
    page.setEditable(false);
    page.addHyperlinkListener(e -> {
      if (e instanceof FormSubmitEvent) {
        FormSubmitEvent form = (FormSubmitEvent) e;
        if (form.getMethod() == FormSubmitEvent.MethodType.POST) {
          load(form.getURL().toString(), form.getData());
        } else {
          load(form.getURL() + "?" + form.getData(), null);
        }
      } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        load(e.getURL().toString(), null);
      }
    });
    component.setPreferredSize(new Dimension(720, 480));
  }

  public JComponent getComponent() {
    return component;
  }

  public JBCefClient getJBCefClient() {
    return client;
  }

  public CefBrowser getCefBrowser() {
    return cefBrowser;
  }

  public JBCefCookieManager getJBCefCookieManager() {
    return new JBCefCookieManager(COOKIES);
  }

  /** This browser holds nothing native; its pages are plain Swing. */
  @Override
  public void dispose() {
  }

  public void loadURL(String url) {
    load(url, null);
  }

  /** Loads on a thread of its own, as the browser's network thread would; a form body makes it a POST. */
  private void load(String url, String formBody) {
    new Thread(() -> {
      String location = url;
      String body = formBody;
      try {
        for (int redirects = 0; redirects < 20; redirects++) {
          // Only page requests and their redirects reach the handlers here; the real browser also
          // reports images, scripts and other subresources to them.
          if (client.beforeRequest(cefBrowser, new CefRequest(location), redirects > 0)) {
            return;
          }
          HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(location));
          if (body != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body));
          }
          HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
          Optional<String> next = response.headers().firstValue("Location");
          if (response.statusCode() / 100 == 3 && next.isPresent()) {
            location = URI.create(location).resolve(next.get()).toString();
            body = null;
            continue;
          }
          show(location, response.body());
          return;
        }
      } catch (IOException | IllegalArgumentException e) {
        show(location, "<html><body><p>Cannot load " + location + ": " + e + "</p></body></html>");
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }, "Browser").start();
  }

  private void show(String url, String html) {
    SwingUtilities.invokeLater(() -> {
      HTMLDocument document = (HTMLDocument) kit.createDefaultDocument();
      try {
        document.setBase(new URL(url));
        kit.read(new StringReader(html), document, 0);
      } catch (IOException | BadLocationException e) {
        throw new IllegalStateException(e);
      }
      page.setDocument(document);
    });
  }
}
