// Replacement of the course submission server, written for this plug-in (not the server's code), on the
// JDK's HTTP server. It serves, under /api, the calls the plug-in's tasks make:
//   TigerFileGenericClient: getAssignments, getDropboxes, getRoles, getSemesters,
//     getSubmissionsByDropboxNameAndAssignmentName, createEmptySubmission, updateSubmission (both forms),
//     getMembershipBySubmissionId, getMembershipsByAssignmentId, getUsersByDropboxId, deleteSubmissionFile,
//     deleteMemberships, getCheckSubmittedList;
//   TigerFileDownloadClient: getSubmissionFileContent, checkSubmitted, getSubmittedListItemContent,
//     getAssignmentZip;
//   TigerFileUploadClient: upload.
// Every call needs "Authorization: Bearer <token>"; an unknown or expired token gets 401.
// It also holds a plain stand-in for the sign-in service (CAS): /cas/login asks for a user name (or takes
// a "user" query parameter), keeps a session cookie and sends the browser to the service address with a
// ticket; /api/cas/login_check trades the ticket for a token and redirects to /login?access_token=..&expires=..
//
// Start: java standin.server.SubmissionServer [port]; it prints its address. The data folder is
// stubs/server/data, or the one named by the system property standin.server.data.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubmissionServer {
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final String SESSION_COOKIE = "CASTGC";

  private final Courses courses;
  private final HttpServer http;
  private final Map<String, Integer> tickets = new ConcurrentHashMap<>();
  private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

  static final class Part {
    final String filename;
    final byte[] content;

    Part(String filename, byte[] content) {
      this.filename = filename;
      this.content = content;
    }

    String text() {
      return new String(content, StandardCharsets.UTF_8);
    }
  }

  private SubmissionServer(int port, Path dataDir) throws IOException {
    courses = new Courses(dataDir);
    http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    http.createContext("/", this::handle);
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread thread = new Thread(r, "Submission server");
      thread.setDaemon(true);
      return thread;
    }));
    http.start();
  }

  public static SubmissionServer start(int port) throws IOException {
    return new SubmissionServer(port, Paths.get(System.getProperty("standin.server.data", "stubs/server/data")));
  }

  public static void main(String[] args) throws IOException {
    SubmissionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("Submission server replacement listening at " + server.getApiUrl());
    System.out.println("Sign-in stand-in at " + server.getRootUrl() + "/cas/login");
  }

  public String getRootUrl() {
    return "http://localhost:" + http.getAddress().getPort();
  }

  public String getApiUrl() {
    return getRootUrl() + "/api";
  }

  public void stop() {
    http.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
      byte[] body = exchange.getRequestBody().readAllBytes();
      if (path.equals("/cas/login")) {
        casLogin(exchange, query, body);
      } else if (path.equals("/api/cas/login_check")) {
        Integer userId = tickets.remove(String.valueOf(query.get("ticket")));
        if (userId == null) {
          send(exchange, 403, "text/html", page("The sign-in ticket is not valid.", null));
          return;
        }
        String token = courses.issueToken(userId);
        redirect(exchange, "/login?access_token=" + token + "&expires=" + Courses.expiresOf(token));
      } else if (path.equals("/login")) {
        send(exchange, 200, "text/html", page("You are signed in. This window may be closed.", null));
      } else if (path.startsWith("/api/")) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Integer userId = authorization == null || !authorization.startsWith("Bearer ")
            ? null : courses.userForToken(authorization.substring("Bearer ".length()));
        if (userId == null) {
          throw new Courses.ApiError(401, "The token is unknown or has expired");
        }
        api(exchange, exchange.getRequestMethod() + " " + path.substring("/api".length()), query, body, userId);
      } else {
        throw new Courses.ApiError(404, "No such page");
      }
    } catch (Courses.ApiError e) {
      JsonObject error = new JsonObject();
      error.addProperty("status", e.status);
      error.addProperty("message", e.getMessage());
      send(exchange, e.status, "application/json", GSON.toJson(error));
    } catch (RuntimeException e) {
      JsonObject error = new JsonObject();
      error.addProperty("status", 500);
      error.addProperty("message", String.valueOf(e));
      send(exchange, 500, "application/json", GSON.toJson(error));
    }
  }

  private void api(HttpExchange exchange, String call, Map<String, String> query, byte[] body, int user)
      throws IOException {
    Matcher m;
    if (call.equals("GET /assignments")) {
      json(exchange, courses.assignments(user));
    } else if (call.equals("GET /dropboxes")) {
      json(exchange, courses.dropboxes(user));
    } else if (call.equals("GET /roles")) {
      json(exchange, courses.roles(user));
    } else if (call.equals("GET /semesters")) {
      json(exchange, courses.semesters());
    } else if (call.equals("GET /submissions/search")) {
      json(exchange, courses.findSubmission(user, query.get("dropbox"), query.get("assignment")));
    } else if (call.equals("POST /submissions")) {
      json(exchange, courses.createSubmission(user, jsonBody(body)));
    } else if ((m = match("PUT /submissions/([^/]+)", call)) != null) {
      json(exchange, courses.updateSubmission(user, m.group(1), jsonBody(body)));
    } else if ((m = match("GET /submissions/([^/]+)/memberships", call)) != null) {
      json(exchange, courses.membershipsOfSubmission(user, m.group(1)));
    } else if ((m = match("GET /assignments/(\\d+)/memberships", call)) != null) {
      json(exchange, courses.membershipsOfAssignment(user, Integer.parseInt(m.group(1))));
    } else if ((m = match("GET /dropboxes/(\\d+)/users", call)) != null) {
      json(exchange, courses.studentsOf(user, Integer.parseInt(m.group(1))));
    } else if ((m = match("DELETE /memberships/(\\d+)", call)) != null) {
      courses.deleteMembership(user, Integer.parseInt(m.group(1)));
      send(exchange, 204, null, (byte[]) null);
    } else if (call.equals("POST /submission_files")) {
      json(exchange, courses.upload(user, parseMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"))));
    } else if ((m = match("DELETE /submission_files/(\\d+)", call)) != null) {
      courses.deleteFile(user, Integer.parseInt(m.group(1)));
      send(exchange, 204, null, (byte[]) null);
    } else if ((m = match("GET /submission_files/(\\d+)/download", call)) != null) {
      send(exchange, 200, "text/plain; charset=utf-8", courses.download(user, Integer.parseInt(m.group(1))));
    } else if ((m = match("GET /assignments/(\\d+)/runscript", call)) != null) {
      send(exchange, 200, "application/json", GSON.toJson(courses.check(user, Integer.parseInt(m.group(1)))));
    } else if ((m = match("GET /assignments/(\\d+)/users/(\\d+)/runscripts", call)) != null) {
      json(exchange, courses.checks(user, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
    } else if ((m = match("GET /assignments/(\\d+)/users/(\\d+)/runscript/([^/]+)", call)) != null) {
      send(exchange, 200, "text/plain; charset=utf-8",
          courses.checkText(user, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3)));
    } else if ((m = match("GET /assignment_files/(\\d+)/download", call)) != null) {
      send(exchange, 200, "application/zip", courses.starterZip(user, Integer.parseInt(m.group(1))));
    } else {
      throw new Courses.ApiError(404, "No such call: " + call);
    }
  }

  private static Matcher match(String pattern, String call) {
    Matcher matcher = Pattern.compile(pattern).matcher(call);
    return matcher.matches() ? matcher : null;
  }

  private static JsonObject jsonBody(byte[] body) {
    return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
  }

  // ---- sign-in stand-in

  private void casLogin(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
    Map<String, String> form = decodeForm(new String(body, StandardCharsets.UTF_8));
    String service = form.getOrDefault("service", query.get("service"));
    String username = form.getOrDefault("username", query.get("user"));
    Integer userId = sessions.get(String.valueOf(cookie(exchange)));
    // Only a user name is asked for and looked up before a session and its CASTGC cookie are made,
    // whereas a real CAS sign-in form also takes a password and checks it before the
    // ticket-granting cookie is set.
    if (userId == null && username != null) {
      userId = courses.userNamed(username);
      if (userId != null) {
        String session = courses.secret();
        sessions.put(session, userId);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/cas");
      }
    }
    if (userId == null) {
      send(exchange, 200, "text/html", page(username == null ? "Sign in with your user name."
          : "Unknown user " + username + ".", service));
      return;
    }
    String ticket = "ST-" + courses.secret();
    tickets.put(ticket, userId);
    redirect(exchange, service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
  }

  private static String cookie(HttpExchange exchange) {
    String header = exchange.getRequestHeaders().getFirst("Cookie");
    if (header != null) {
      for (String cookie : header.split(";\\s*")) {
        if (cookie.startsWith(SESSION_COOKIE + "=")) {
          return cookie.substring(SESSION_COOKIE.length() + 1);
        }
      }
    }
    return null;
  }

  private static String page(String message, String service) {
    String form = service == null ? "" : "<form method=\"post\" action=\"/cas/login\">"
        + "<input type=\"hidden\" name=\"service\" value=\"" + service.replace("\"", "&quot;") + "\">"
        + "User name: <input type=\"text\" name=\"username\" size=\"20\"> "
        + "<input type=\"submit\" value=\"Sign in\"></form>";
    return "<html><body><h2>Course sign-in</h2><p>" + message + "</p>" + form + "</body></html>";
  }

  // ---- HTTP

  private static Map<String, String> decodeForm(String encoded) {
    Map<String, String> values = new HashMap<>();
    if (encoded != null && !encoded.isEmpty()) {
      for (String pair : encoded.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return values;
  }

  private static Map<String, Part> parseMultipart(byte[] body, String contentType) {
    if (contentType == null || !contentType.contains("boundary=")) {
      throw new Courses.ApiError(400, "A multipart body is required");
    }
    byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
        .getBytes(StandardCharsets.ISO_8859_1);
    byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
    Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
    Map<String, Part> parts = new HashMap<>();
    int at = indexOf(body, delimiter, 0);
    while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
      int headersStart = at + delimiter.length + 2;
      int contentStart = indexOf(body, headerEnd, headersStart) + headerEnd.length;
      int next = indexOf(body, delimiter, contentStart);
      String headers = new String(body, headersStart, contentStart - headersStart, StandardCharsets.UTF_8);
      Matcher nameMatch = name.matcher(headers);
      Matcher filenameMatch = filename.matcher(headers);
      if (nameMatch.find()) {
        parts.put(nameMatch.group(1), new Part(filenameMatch.find() ? filenameMatch.group(1) : null,
            Arrays.copyOfRange(body, contentStart, next - 2)));
      }
      at = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  private static void redirect(HttpExchange exchange, String location) throws IOException {
    exchange.getResponseHeaders().add("Location", location);
    send(exchange, 302, null, (byte[]) null);
  }

  private static void json(HttpExchange exchange, JsonObject json) throws IOException {
    send(exchange, 200, "application/json", GSON.toJson(json));
  }

  private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
    send(exchange, status, contentType, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
    if (contentType != null) {
      exchange.getResponseHeaders().add("Content-Type", contentType);
    }
    exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
    if (body != null) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }
}
