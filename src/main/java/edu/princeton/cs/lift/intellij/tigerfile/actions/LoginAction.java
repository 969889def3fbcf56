/*
 * Obtains a bearer token for the user, either from storage or through a CAS login in an embedded
 * JCEF browser window. A click first tries the stored token. Failing that, CasLoginFrame opens the
 * CAS login page with the login-check endpoint as its service, and its request handler inspects
 * each resource request for an access_token query parameter. Both paths end in finalizeLogin,
 * which accepts only the first token while isTokenUpdateRequired is true, caches it in UserCache
 * and then, on the IDE event thread, closes the window, runs assignment selection and matches
 * projects. That flag is the state shared between the IDE thread and the browser callback thread.
 */
package edu.princeton.cs.lift.intellij.tigerfile.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.jcef.JBCefApp;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;
import com.jetbrains.cef.JCefAppConfig;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.BearerToken;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefAuthCallback;
import org.cef.callback.CefCallback;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefRequestHandler;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;
import org.cef.security.CefSSLInfo;
import org.jetbrains.annotations.NotNull;

/**
 * User clicks on "Tigerfile > Authorize"
 */
public class LoginAction extends AnAction {
    /* Add the logger to show text in the IntelliJ IDEA log */
    private static final Logger LOG = Logger.getInstance(LoginAction.class);

    public static final String TIGERFILE_REFERER_URL = "https://tigerfile.cs.princeton.edu/login?";
    /**
     * Both CAS values can be overridden with system properties. The login URL ends in "service="
     * so that the encoded service URL can be appended directly when the frame builds its start
     * URL.
     */
    public static final String TIGERFILE_CAS_URL = System.getProperty("tigerfile.cas.url", "https://fed.princeton.edu/cas/login?service=");
    public static final String TIGERFILE_CAS_SERVICE = System.getProperty("tigerfile.cas.service", "https://tigerfile.cs.princeton.edu/api/cas/login_check");

    /**
     * This is a relative directory name; the frame joins it to the IDE system path to form the
     * browser cache location.
     */
    private static final String CACHE_PATH = "cefcache";
    private static final boolean PERSIST_SESSION_COOKIES = true;
    /**
     * These query parameter names are matched case-insensitively when a request URL is parsed.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EXPIRES = "expires";

    /**
     * Variable to indicate that the Access Token still has to be obtained; volatile, because the
     * browser thread reads it while the IDE thread sets it
     */
    private volatile boolean isTokenUpdateRequired = true;

    public LoginAction() {
        super(TigerFileMessageBundle.message("menu.auth.text"),
                TigerFileMessageBundle.message("menu.auth.description"),
                AllIcons.CodeWithMe.CwmPermissions);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // Re-armed on every click, stored token or not, because finalizeLogin and the request
        // handler only act while this flag is true.
        isTokenUpdateRequired = true;
        LOG.info("Trying to retrieve token from store");
        try {
            // A failure while retrieving the stored token is only logged, and control falls
            // through to the browser login.
            BearerToken token = BearerToken.retrieve();
            if (token != null) {
                // A null frame tells finalizeLogin there is no window to close.
                finalizeLogin(token, event, null);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.info("actionPerformed() error", ex);
        }

        LOG.info("Redirecting to CasLoginFrame");
        try {
            // The frame makes itself visible and starts loading in its own constructor, so
            // constructing it is all this needs; no reference is kept here.
            new CasLoginFrame(event);
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.info("actionPerformed() error", ex);
        }
    }

    /**
     * Builds JCEF frame for CAS login
     */
    private class CasLoginFrame extends JFrame {
        private AnActionEvent event;
        private JBCefBrowser jbCefBrowser;

        /**
         * UnsupportedEncodingException is declared only because URLEncoder takes a charset name,
         * and UTF-8 is always available.
         */
        public CasLoginFrame(AnActionEvent e) throws HeadlessException, UnsupportedEncodingException {
            event = e;

            // Returning here leaves the frame empty and never visible, so no login happens and
            // jbCefBrowser stays null.
            if (!JBCefApp.isSupported()) {
                LOG.info("JCEF is not supported");
                return;
            } else {
                LOG.info("JCEF is supported");
            }

            // Keep JCEF cache on the disk to persist browser's cookies
            String systemPath = PathManager.getSystemPath();
            JCefAppConfig config = JCefAppConfig.getInstance();
            CefSettings cefSettings = config.getCefSettings();
            cefSettings.persist_session_cookies = PERSIST_SESSION_COOKIES;
            // For example, with system path S the cookies and cache go under S followed by the
            // separator and "cefcache".
            cefSettings.cache_path = systemPath + File.separator + CACHE_PATH;
            LOG.info("CACHE_PATH = " + cefSettings.cache_path);

            // Create a new JCEF browser
            jbCefBrowser = new JBCefBrowser();
            JComponent browser = jbCefBrowser.getComponent();

            // The client for callbacks and other stuff
            JBCefClient cefClient = jbCefBrowser.getJBCefClient();

            // Display
            getContentPane().add(browser, BorderLayout.CENTER);
            // pack sizes the window to the browser component's preferred size before it is shown.
            pack();

            // Add CefRequestHandler to the client for getting SSO callbacks
            CefLoginRequestHandler cefLoginRequestHandler = new CefLoginRequestHandler();
            // The handler is registered before loadURL, so the first requests of the login flow
            // already pass through it.
            cefClient.addRequestHandler(cefLoginRequestHandler, jbCefBrowser.getCefBrowser());

            // We launch the CAS login URL with the CAS service set to the Tigerfile login_check URL,
            // so we get Tigerfile specific CAS responses from that URL
            String url = TIGERFILE_CAS_URL
                    + URLEncoder.encode(TIGERFILE_CAS_SERVICE, StandardCharsets.UTF_8.toString());

            setVisible(true);
            jbCefBrowser.loadURL(url);
            LOG.info("URL loaded.");
        }

        /**
         * Intercept access_token
         */
        private class CefLoginRequestHandler implements CefRequestHandler {

            @Override
            public boolean onBeforeBrowse(CefBrowser cefBrowser, CefFrame cefFrame, CefRequest cefRequest, boolean user_gesture, boolean is_redirect) {
                // Returning false lets every navigation proceed; token capture happens in
                // getResourceRequestHandler rather than here.
                return false;
            }

            @Override
            public boolean onOpenURLFromTab(CefBrowser cefBrowser, CefFrame cefFrame, String s, boolean b) {
                return false;
            }

            /**
             * The token parameter is read first, and expires only once a token exists. When a name
             * repeats, the first occurrence wins because of the break.
             */
            private void interceptBearerToken(CefRequest cefRequest) {
                String url = cefRequest.getURL();
                BearerToken bearerToken = null;

                // Expected request URL: <login URL>?access_token=...&expires=...
                if (url.contains(ACCESS_TOKEN)) {
                    try {
                        // For example, "...?access_token=abc&expires=3600" gives a token "abc"
                        // with expires 3600, while a URL lacking access_token as a parameter name
                        // yields no token.
                        List<NameValuePair> nvp = new URIBuilder(url).getQueryParams();
                        for (NameValuePair nv : nvp) {
                            if (nv.getName().equalsIgnoreCase(ACCESS_TOKEN)) {
                                bearerToken = new BearerToken(nv.getValue());
                                break;
                            }
                        }
                        if (bearerToken != null) {
                            for (NameValuePair nv : nvp) {
                                if (nv.getName().equalsIgnoreCase(EXPIRES)) {
                                    bearerToken.setExpires(Long.parseLong(nv.getValue()));
                                    break;
                                }
                            }
                        }
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }

                if (bearerToken != null) {
                    // The token is saved before finalizeLogin checks the flag, so it is persisted
                    // even if another token already completed the login.
                    bearerToken.save();
                    // Passing the enclosing frame lets finalizeLogin close this window and dispose
                    // of its browser.
                    finalizeLogin(bearerToken, event, CasLoginFrame.this);
                }
            }

            @Override
            public CefResourceRequestHandler getResourceRequestHandler(CefBrowser cefBrowser, CefFrame cefFrame, CefRequest cefRequest, boolean b, boolean b1, String s, BoolRef boolRef) {

                // Once a token has been accepted the flag is false, so later requests, including
                // further redirects that carry the token, are no longer parsed.
                if (isTokenUpdateRequired) {
                    interceptBearerToken(cefRequest);
                }

                // Returning null keeps default resource handling; the handler only observes
                // requests and never alters them.
                return null;
            }

            @Override
            public boolean getAuthCredentials(CefBrowser cefBrowser, String s, boolean b, String s1, int i, String s2, String s3, CefAuthCallback cefAuthCallback) {
                // Returning false supplies no credentials and leaves the authentication challenge
                // to CEF's default handling.
                return false;
            }

            @Override
            public boolean onCertificateError(CefBrowser browser, CefLoadHandler.ErrorCode cert_error, String request_url, CefSSLInfo sslInfo, CefCallback callback) {
                // Returning false leaves certificate errors to CEF's default handling instead of
                // continuing past them.
                return false;
            }

            @Override
            public void onRenderProcessTerminated(CefBrowser cefBrowser, TerminationStatus terminationStatus) {

            }
        }
    }

    private void finalizeLogin(BearerToken bearerToken,
                               AnActionEvent event,
                               CasLoginFrame loginFrame) {
        // Locking on the action instance makes checking and clearing the flag one step, so a
        // stored token and a browser token arriving together cannot both complete the login.
        synchronized (this) {
            if (isTokenUpdateRequired) {
                LOG.info("Authorization complete");
                isTokenUpdateRequired = false;
                UserCache.getInstance().setBearerToken(bearerToken);
                // Dialogs and tool windows must be built on the IDE event thread, not the browser
                // callback thread; so is the login frame closed there, with its browser.
                ApplicationManager.getApplication().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // loginFrame is null on the stored-token path, where no window was opened.
                        if (loginFrame != null) {
                            loginFrame.dispose();
                            // Disposing of the frame only releases the window; the JCEF browser is
                            // a separate disposable and is released explicitly.
                            Disposer.dispose(loginFrame.jbCefBrowser);
                        }
                        // Assignment selection runs with the original menu event, so it sees the
                        // same project context as the click.
                        new SelectAssignmentAction().actionPerformed(event);
                        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
                        for (int i = 0; i < openProjects.length; i++) {
                            Project proj = openProjects[i];
                            // Only projects without per-project UI state are matched, so projects
                            // whose tool window already exists are left alone.
                            if (UICache.getInstance().getUICachePerProject(proj) == null) {
                                MatchAssignmentWithOpenProjectAction.doMatch(proj, false);
                            }
                        }
                    }
                });
            }
        }
    }
}
