/*
 * Checks that a bearer token past its expiry, or one the server refuses, ends the session: one
 * warning, an emptied tool window and a Submissions menu that offers only Authorize. The ordered
 * tests share one open project and the test server. Each test spoils the token in one of two ways:
 * it sets the token's expiry to 0, or it restarts the server on the same port with a different
 * signing secret so the token no longer verifies. The last test calls the Feign error decoder
 * directly, without any windows, and does not depend on the order.
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.project.Project;

import edu.princeton.cs.lift.intellij.tigerfile.actions.LogoutAction;
import edu.princeton.cs.lift.intellij.tigerfile.data.BearerToken;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientError4xx;
import edu.princeton.cs.lift.intellij.tigerfile.restclient.TigerFileClientFactory;

import feign.FeignException;
import feign.Request;
import feign.Response;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.server.SubmissionServer;

/** A token past its expiry, or one the server refuses, warns once, clears the tool window and signs out. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SessionExpiryTest {
  private static final String EXPIRED = "Your session has expired";
  private static Project project;

  @BeforeAll
  static void startServerAndProject() throws Exception {
    start();
    project = openProject(folderWith("HelloWorld.java", "class HelloWorld {}"));
  }

  /**
   * After the warning is answered, the session check runs once more and the pause gives a second
   * warning time to appear, so the warning must show only once for each expiry.
   */
  private static void assertSignedOutOnceWarned() {
    answer(EXPIRED, "OK");
    waitFor("the tool window to be cleared", () -> toolWindow(project).getContentManager().getContents().length == 0);
    assertEquals(List.of("Authorize"), menuItems(project, "Submissions"));
    onEdt(UserCache::isSessionValid);
    sleep(500);
    assertFalse(showing(EXPIRED));
  }

  @Test
  @Order(1)
  void aTokenPastItsExpiry() {
    signInAndChoose(project, "alee", "Hello World");
    // Setting the expiry to 0 makes the token count as past its expiry without any waiting.
    UserCache.getInstance().getBearerToken().setExpires(0);

    // The selection makes a request with the expired token; selectRows posts the selection later
    // because it may open the modal warning.
    selectRows(project, "HelloWorld.java");
    assertSignedOutOnceWarned();
  }

  @Test
  @Order(2)
  void aTokenTheServerRefuses() throws Exception {
    // No sign-in form is answered here: the file table comes back from what the first test left
    // stored, so a token past its expiry signs out without deleting the stored one.
    clickMenu(project, "Submissions", "Authorize");
    waitFor("the file table", () -> form(project) != null && table(project).getRowCount() == 2);

    // The server restarts on the same port, so the URLs the plug-in was given still work; only the
    // token no longer verifies.
    restartServerWithAnotherSecret("a secret that did not sign this token");

    // The refresh is clicked later because the request it starts opens the modal warning.
    later(form(project).getRefreshButton()::doClick);
    assertSignedOutOnceWarned();
    // A refused token, unlike an expired one, is also deleted from the store.
    assertNull(BearerToken.retrieve());
  }

  @Test
  @Order(3)
  void aStoredTokenTheServerRefusesAtAuthorizeEndsTheSignInWithoutErrors() throws Exception {
    clickMenu(project, "Submissions", "Authorize");
    signIn("alee");
    waitFor("the file table", () -> form(project) != null && table(project).getRowCount() == 2);
    restartServerWithAnotherSecret("yet another secret");
    // doLogout clears the session in memory but keeps the stored token, so the next Authorize
    // sends the refused token.
    onEdt(LogoutAction::doLogout);
    List<Throwable> errors = new CopyOnWriteArrayList<>();
    // The handler is set only after the restart and the logout, so it collects just the uncaught
    // exceptions thrown by the Authorize path, on any thread.
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));

    clickMenu(project, "Submissions", "Authorize");
    answer(EXPIRED, "OK");
    waitFor("the sign-out", () -> UserCache.getInstance().getBearerToken() == null);
    // The pause lets late errors from background work arrive before the list is checked.
    sleep(1000);
    assertEquals(List.of(), errors);
    assertNull(BearerToken.retrieve());

    // Signing in again after the refusal must still reach the file table.
    clickMenu(project, "Submissions", "Authorize");
    signIn("alee");
    waitFor("the file table", () -> form(project) != null && table(project).getRowCount() == 2);
  }

  @Test
  void errorAnswersWithoutAJsonBodyKeepTheirStatus() {
    // Feign's Response needs a request, so a bare GET with no body is built only to carry it.
    Request request = Request.create(Request.HttpMethod.GET, server.getApiUrl() + "/roles", Map.of(), null,
        StandardCharsets.UTF_8, null);
    // With no body, a 403 becomes TigerFileClientError4xx whose message is the reason phrase.
    Exception empty = TigerFileClientFactory.getInstance().getErrorDecoder().decode("roles",
        Response.builder().status(403).reason("Forbidden").request(request).headers(Map.of()).build());
    assertTrue(empty instanceof TigerFileClientError4xx);
    assertEquals("Forbidden", empty.getMessage());

    // An HTML body is not JSON, yet the decoded exception must still report the 502 status.
    Exception html = TigerFileClientFactory.getInstance().getErrorDecoder().decode("roles",
        Response.builder().status(502).reason("Bad Gateway").request(request).headers(Map.of())
            .body("<html><body>Bad Gateway</body></html>", StandardCharsets.UTF_8).build());
    assertEquals(502, ((FeignException) html).status());
  }

  private static void restartServerWithAnotherSecret(String secret) throws Exception {
    // The port is read from the running server, so the restarted one binds to the same port.
    int port = URI.create(server.getRootUrl()).getPort();
    server.stop();
    System.setProperty("standin.token.secret", secret);
    server = SubmissionServer.start(port);
  }
}
