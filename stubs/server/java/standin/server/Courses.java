// Replacement of the course submission server, written for this plug-in (not the server's code): the
// courses, read at start from data.json, and everything the students do to them, kept in memory.
// Every method answers for the signed-in user and refuses, with an ApiError, what the user may not do.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The constructor links the JSON records by id, replacing each reference number with the object it
 * refers to, and zips each starter folder into memory once. Access goes through roles: a user sees
 * an assignment, dropbox or starter zip only when a role pairs that user with its dropbox. A user
 * reaches a submission only through a membership of their own. Submissions, memberships, stored
 * files and check runs live only in these maps, and the methods that read or change the maps are
 * synchronized.
 */
final class Courses {
  static final int MAX_UPLOAD_BYTES = 1 << 20;

  private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
  private final Map<Integer, JsonObject> dropboxes = new LinkedHashMap<>();
  private final Map<Integer, JsonObject> assignments = new LinkedHashMap<>();
  private final List<JsonObject> semesters = new ArrayList<>();
  private final List<JsonObject> roles = new ArrayList<>();
  private final Map<Integer, byte[]> starterZips = new HashMap<>();

  private final Map<String, Submission> submissions = new LinkedHashMap<>();
  private final Map<Integer, Membership> memberships = new LinkedHashMap<>();
  private final List<CheckRun> runs = new ArrayList<>();
  private final SecureRandom random = new SecureRandom();
  private final long tokenSeconds = Long.getLong("standin.token.seconds", 8 * 3600);
  private final Mac tokenSigner;
  private int nextId = 60001;
  private int nextSubmissionId = 70431;

  static final class Submission {
    final String id;
    final int assignmentId;
    final Instant created = now();
    Instant updated = created;
    boolean notDone;
    int attempts;
    final List<StoredFile> files = new ArrayList<>();

    Submission(String id, int assignmentId) {
      this.id = id;
      this.assignmentId = assignmentId;
    }

    StoredFile file(String name) {
      return files.stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
    }
  }

  static final class StoredFile {
    final int id;
    final String name;
    final byte[] content;
    final Instant updated = now();

    StoredFile(int id, String name, byte[] content) {
      this.id = id;
      this.name = name;
      this.content = content;
    }
  }

  static final class Membership {
    final int id;
    final int userId;
    final String submissionId;
    boolean confirmed;
    boolean notified;

    Membership(int id, int userId, String submissionId, boolean confirmed, boolean notified) {
      this.id = id;
      this.userId = userId;
      this.submissionId = submissionId;
      this.confirmed = confirmed;
      this.notified = notified;
    }
  }

  static final class CheckRun {
    final String id;
    final int assignmentId;
    final int userId;
    final Instant created = now();
    final String text;

    CheckRun(String id, int assignmentId, int userId, String text) {
      this.id = id;
      this.assignmentId = assignmentId;
      this.userId = userId;
      this.text = text;
    }
  }

  static final class ApiError extends RuntimeException {
    final int status;

    ApiError(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private static Instant now() {
    return Instant.now().truncatedTo(ChronoUnit.MILLIS);
  }

  private static void require(boolean condition, int status, String message) {
    if (!condition) {
      throw new ApiError(status, message);
    }
  }

  Courses(Path dataDir) throws IOException {
    JsonObject data = JsonParser.parseString(Files.readString(dataDir.resolve("data.json"))).getAsJsonObject();
    try {
      tokenSigner = Mac.getInstance("HmacSHA256");
      tokenSigner.init(new SecretKeySpec(System.getProperty("standin.token.secret",
          data.get("token_secret").getAsString()).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    Map<Integer, JsonObject> courses = byId(data.getAsJsonArray("courses"));
    Map<Integer, JsonObject> semestersById = byId(data.getAsJsonArray("semesters"));
    semesters.addAll(semestersById.values());
    users.putAll(byId(data.getAsJsonArray("users")));
    for (JsonObject dropbox : byId(data.getAsJsonArray("dropboxes")).values()) {
      dropbox.add("course", courses.get(dropbox.get("course").getAsInt()));
      dropbox.add("semester", semestersById.get(dropbox.get("semester").getAsInt()));
      dropboxes.put(dropbox.get("id").getAsInt(), dropbox);
    }
    for (JsonElement element : data.getAsJsonArray("roles")) {
      JsonObject role = element.getAsJsonObject();
      role.add("user", users.get(role.get("user").getAsInt()));
      role.add("dropbox", dropboxes.get(role.get("dropbox").getAsInt()));
      roles.add(role);
    }
    for (JsonObject assignment : byId(data.getAsJsonArray("assignments")).values()) {
      assignment.add("dropbox", dropboxes.get(assignment.get("dropbox").getAsInt()));
      for (JsonElement element : assignment.getAsJsonArray("assignment_files")) {
        JsonObject file = element.getAsJsonObject();
        byte[] zip = zip(dataDir.resolve(file.remove("folder").getAsString()));
        starterZips.put(file.get("id").getAsInt(), zip);
        file.addProperty("size", zip.length);
        file.add("updated", assignment.get("updated"));
      }
      assignments.put(assignment.get("id").getAsInt(), assignment);
    }
  }

  private static Map<Integer, JsonObject> byId(JsonArray array) {
    Map<Integer, JsonObject> map = new LinkedHashMap<>();
    for (JsonElement element : array) {
      map.put(element.getAsJsonObject().get("id").getAsInt(), element.getAsJsonObject());
    }
    return map;
  }

  private static byte[] zip(Path folder) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
      for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
        zip.write(Files.readAllBytes(file));
        zip.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  // ---- sign-in

  synchronized Integer userNamed(String username) {
    return users.values().stream().filter(u -> u.get("username").getAsString().equals(username))
        .map(u -> u.get("id").getAsInt()).findFirst().orElse(null);
  }

  /** A token is "user.expires.signature", signed with the server's secret, so it outlives a restart. */
  synchronized String issueToken(int userId) {
    String payload = userId + "." + (Instant.now().getEpochSecond() + tokenSeconds);
    return payload + "." + hex(tokenSigner.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
  }

  static long expiresOf(String token) {
    return Long.parseLong(token.split("\\.")[1]);
  }

  synchronized Integer userForToken(String token) {
    String[] parts = token.split("\\.");
    if (parts.length != 3 || !parts[0].matches("\\d+") || !parts[1].matches("\\d+")
        || !hex(tokenSigner.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8))).equals(parts[2])
        || Long.parseLong(parts[1]) <= Instant.now().getEpochSecond()) {
      return null;
    }
    return Integer.valueOf(parts[0]);
  }

  String secret() {
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    return hex(bytes);
  }

  private static String hex(byte[] bytes) {
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  // ---- what a user may see

  private boolean inDropbox(int userId, int dropboxId) {
    return roles.stream().anyMatch(r -> r.getAsJsonObject("user").get("id").getAsInt() == userId
        && r.getAsJsonObject("dropbox").get("id").getAsInt() == dropboxId);
  }

  private JsonObject assignmentFor(int userId, int assignmentId) {
    JsonObject assignment = assignments.get(assignmentId);
    require(assignment != null && inDropbox(userId, dropboxId(assignment)), 404, "No such assignment");
    return assignment;
  }

  private static int dropboxId(JsonObject assignment) {
    return assignment.getAsJsonObject("dropbox").get("id").getAsInt();
  }

  private Submission submissionOf(int userId, int assignmentId) {
    return memberships.values().stream().filter(m -> m.userId == userId)
        .map(m -> submissions.get(m.submissionId)).filter(s -> s.assignmentId == assignmentId)
        .findFirst().orElse(null);
  }

  private List<Membership> membersOf(Submission submission) {
    return memberships.values().stream().filter(m -> m.submissionId.equals(submission.id)).collect(Collectors.toList());
  }

  private Membership membershipIn(int userId, Submission submission) {
    Membership membership = membersOf(submission).stream().filter(m -> m.userId == userId).findFirst().orElse(null);
    require(membership != null, 403, "You are not a member of this submission");
    return membership;
  }

  private String usernameOf(int userId) {
    return users.get(userId).get("username").getAsString();
  }

  synchronized JsonObject assignments(int userId) {
    return entities(assignments.values().stream().filter(a -> inDropbox(userId, dropboxId(a))));
  }

  synchronized JsonObject dropboxes(int userId) {
    return entities(dropboxes.values().stream().filter(d -> inDropbox(userId, d.get("id").getAsInt())));
  }

  synchronized JsonObject roles(int userId) {
    return entities(roles.stream().filter(r -> r.getAsJsonObject("user").get("id").getAsInt() == userId));
  }

  synchronized JsonObject semesters() {
    return entities(semesters.stream());
  }

  synchronized JsonObject studentsOf(int userId, int dropboxId) {
    require(inDropbox(userId, dropboxId), 403, "You are not in this course");
    return entities(roles.stream().filter(r -> r.getAsJsonObject("dropbox").get("id").getAsInt() == dropboxId
        && r.get("role").getAsString().equals("ROLE_STUDENT")).map(r -> r.getAsJsonObject("user")));
  }

  // ---- submissions

  /** The user's submission, or one with id "-1" and no files while the user has none. */
  synchronized JsonObject findSubmission(int userId, String dropboxName, String assignmentName) {
    JsonObject assignment = assignments.values().stream()
        .filter(a -> a.get("name").getAsString().equals(assignmentName)
            && a.getAsJsonObject("dropbox").get("name").getAsString().equals(dropboxName)
            && inDropbox(userId, dropboxId(a)))
        .findFirst().orElseThrow(() -> new ApiError(404, "No such assignment"));
    Submission submission = submissionOf(userId, assignment.get("id").getAsInt());
    if (submission == null) {
      JsonObject none = new JsonObject();
      none.addProperty("id", "-1");
      none.add("assignment", assignment);
      none.add("submission_files", new JsonArray());
      none.addProperty("not_done", false);
      none.addProperty("attempts", 0);
      return none;
    }
    return json(submission);
  }

  synchronized JsonObject createSubmission(int userId, JsonObject body) {
    JsonObject assignment = assignmentFor(userId, body.get("assignment").getAsInt());
    int assignmentId = assignment.get("id").getAsInt();
    require(submissionOf(userId, assignmentId) == null, 409, "You already have a submission for this assignment");
    JsonArray members = body.getAsJsonArray("memberships");
    boolean selfListed = false;
    for (JsonElement element : members) {
      int memberId = element.getAsJsonObject().get("user").getAsInt();
      selfListed |= memberId == userId;
      require(inDropbox(memberId, dropboxId(assignment)), 400, "A member is not in this course");
      require(submissionOf(memberId, assignmentId) == null, 409, usernameOf(memberId) + " is already in a group");
    }
    require(selfListed, 400, "The submission must include you");
    require(members.size() <= assignment.get("students_per_group_max").getAsInt(), 400, "Too many members");
    Submission submission = new Submission(String.valueOf(nextSubmissionId++), assignmentId);
    submission.notDone = body.has("not_done") && body.get("not_done").getAsBoolean();
    submissions.put(submission.id, submission);
    for (JsonElement element : members) {
      JsonObject member = element.getAsJsonObject();
      int memberId = member.get("user").getAsInt();
      addMembership(memberId, submission, memberId == userId || member.get("confirmed").getAsBoolean(),
          member.get("notified").getAsBoolean());
    }
    return json(submission);
  }

  private void addMembership(int memberId, Submission submission, boolean confirmed, boolean notified) {
    int id = nextId++;
    memberships.put(id, new Membership(id, memberId, submission.id, confirmed, notified));
  }

  /** Changes the not done mark, the user's own confirmation, and adds members. */
  synchronized JsonObject updateSubmission(int userId, String submissionId, JsonObject body) {
    Submission submission = submissions.get(submissionId);
    require(submission != null, 404, "No such submission");
    membershipIn(userId, submission);
    JsonObject assignment = assignments.get(submission.assignmentId);
    if (body.has("not_done") && body.get("not_done").getAsBoolean() != submission.notDone) {
      require(assignment.get("allow_not_done").getAsBoolean(), 400, "This assignment cannot be marked not done");
      submission.notDone = body.get("not_done").getAsBoolean();
    }
    if (body.has("memberships")) {
      for (JsonElement element : body.getAsJsonArray("memberships")) {
        JsonObject entry = element.getAsJsonObject();
        int memberId = entry.get("user").getAsInt();
        Membership existing = membersOf(submission).stream().filter(m -> m.userId == memberId).findFirst().orElse(null);
        if (existing != null) {
          if (memberId == userId) {
            existing.confirmed = entry.get("confirmed").getAsBoolean();
            existing.notified = entry.get("notified").getAsBoolean();
          }
          continue;
        }
        require(inDropbox(memberId, dropboxId(assignment)), 400, "A member is not in this course");
        require(submissionOf(memberId, submission.assignmentId) == null, 409, usernameOf(memberId) + " is already in a group");
        require(membersOf(submission).size() < assignment.get("students_per_group_max").getAsInt(), 400, "The group is full");
        addMembership(memberId, submission, false, false);
      }
    }
    submission.updated = now();
    return json(submission);
  }

  synchronized JsonObject membershipsOfSubmission(int userId, String submissionId) {
    Submission submission = submissions.get(submissionId);
    require(submission != null, 404, "No such submission");
    membershipIn(userId, submission);
    return entities(membersOf(submission).stream().map(this::json));
  }

  synchronized JsonObject membershipsOfAssignment(int userId, int assignmentId) {
    assignmentFor(userId, assignmentId);
    return entities(memberships.values().stream()
        .filter(m -> submissions.get(m.submissionId).assignmentId == assignmentId).map(this::json));
  }

  /** A user leaves a group; a submission left without members is deleted. */
  synchronized void deleteMembership(int userId, int membershipId) {
    Membership membership = memberships.get(membershipId);
    require(membership != null, 404, "No such membership");
    require(membership.userId == userId, 403, "Only the member can leave a group");
    memberships.remove(membershipId);
    Submission submission = submissions.get(membership.submissionId);
    if (membersOf(submission).isEmpty()) {
      submissions.remove(submission.id);
    }
  }

  // ---- files

  private StoredFile fileFor(int userId, int fileId) {
    for (Submission submission : submissions.values()) {
      for (StoredFile file : submission.files) {
        if (file.id == fileId) {
          membershipIn(userId, submission);
          return file;
        }
      }
    }
    throw new ApiError(404, "No such file");
  }

  synchronized byte[] download(int userId, int fileId) {
    return fileFor(userId, fileId).content;
  }

  synchronized void deleteFile(int userId, int fileId) {
    StoredFile file = fileFor(userId, fileId);
    for (Submission submission : submissions.values()) {
      if (submission.files.remove(file)) {
        submission.updated = now();
      }
    }
  }

  /** The multipart upload: file_upload, submission, assignment_filename and assignment_updated. */
  synchronized JsonObject upload(int userId, Map<String, SubmissionServer.Part> parts) {
    SubmissionServer.Part file = parts.get("file_upload");
    require(file != null && parts.containsKey("submission"), 400, "file_upload and submission are required");
    require(List.of("file_upload", "submission", "assignment_filename", "assignment_updated").containsAll(parts.keySet()),
        400, "Unknown form fields: " + parts.keySet());
    Submission submission = submissions.get(parts.get("submission").text());
    require(submission != null, 404, "No such submission");
    require(membershipIn(userId, submission).confirmed, 403, "Confirm your group membership first");
    JsonObject assignment = assignments.get(submission.assignmentId);
    List<String> names = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    for (JsonElement element : assignment.getAsJsonArray("assignment_filenames")) {
      names.add(element.getAsJsonObject().get("name").getAsString());
      ids.add(element.getAsJsonObject().get("id").getAsString());
    }
    if (parts.containsKey("assignment_filename")) {
      require(ids.contains(parts.get("assignment_filename").text()), 400, "Not a file of this assignment");
    } else {
      require(names.contains(file.filename) || assignment.get("allow_arbitrary_uploads").getAsBoolean(), 400,
          "This assignment takes no additional files");
    }
    require(file.content.length <= MAX_UPLOAD_BYTES, 413, "The file is larger than " + MAX_UPLOAD_BYTES + " bytes");
    if (parts.containsKey("assignment_updated")) {
      try {
        Instant seen = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(parts.get("assignment_updated").text()).toInstant();
        require(!seen.isBefore(Instant.parse(assignment.get("updated").getAsString())), 409,
            "The assignment has changed: refresh and upload again");
      } catch (ParseException e) {
        throw new ApiError(400, "assignment_updated is not a date");
      }
    }
    submission.files.removeIf(f -> f.name.equals(file.filename));
    StoredFile stored = new StoredFile(nextId++, file.filename, file.content);
    submission.files.add(stored);
    submission.updated = now();
    return json(stored);
  }

  synchronized byte[] starterZip(int userId, int fileId) {
    for (JsonObject assignment : assignments.values()) {
      for (JsonElement file : assignment.getAsJsonArray("assignment_files")) {
        if (file.getAsJsonObject().get("id").getAsInt() == fileId && inDropbox(userId, dropboxId(assignment))) {
          return starterZips.get(fileId);
        }
      }
    }
    throw new ApiError(404, "No such assignment file");
  }

  // ---- checks

  /** Runs the check of the user's submission, counting an attempt; refused past the maximum. */
  synchronized String check(int userId, int assignmentId) {
    JsonObject assignment = assignmentFor(userId, assignmentId);
    Submission submission = submissionOf(userId, assignmentId);
    require(submission != null, 404, "Nothing has been submitted yet");
    int max = assignment.get("submission_attempts_max").getAsInt();
    require(max == 0 || submission.attempts < max, 403, "No checks are left for this assignment");
    submission.attempts++;
    String text = Checker.check(assignment, submission, usernameOf(userId));
    runs.add(new CheckRun(String.valueOf(nextId++), assignmentId, userId, text));
    return text;
  }

  synchronized JsonObject checks(int userId, int assignmentId, int ofUser) {
    require(ofUser == userId, 403, "Only your own checks can be listed");
    assignmentFor(userId, assignmentId);
    return entities(runs.stream().filter(r -> r.assignmentId == assignmentId && r.userId == userId).map(r -> {
      JsonObject item = new JsonObject();
      item.addProperty("id", r.id);
      item.addProperty("created", r.created.toString());
      return item;
    }));
  }

  synchronized String checkText(int userId, int assignmentId, int ofUser, String runId) {
    require(ofUser == userId, 403, "Only your own checks can be read");
    return runs.stream().filter(r -> r.id.equals(runId) && r.assignmentId == assignmentId && r.userId == userId)
        .findFirst().orElseThrow(() -> new ApiError(404, "No such check")).text;
  }

  // ---- JSON as the plug-in reads it

  private static JsonObject entities(Stream<JsonObject> items) {
    JsonArray array = new JsonArray();
    items.forEach(array::add);
    JsonObject entities = new JsonObject();
    entities.add("entities", array);
    return entities;
  }

  private JsonObject json(Submission submission) {
    JsonObject json = new JsonObject();
    json.addProperty("id", submission.id);
    json.add("assignment", assignments.get(submission.assignmentId));
    JsonArray files = new JsonArray();
    submission.files.forEach(f -> files.add(json(f)));
    json.add("submission_files", files);
    json.addProperty("not_done", submission.notDone);
    json.addProperty("attempts", submission.attempts);
    json.addProperty("created", submission.created.toString());
    json.addProperty("updated", submission.updated.toString());
    return json;
  }

  private static JsonObject json(StoredFile file) {
    JsonObject json = new JsonObject();
    json.addProperty("id", file.id);
    json.addProperty("size", file.content.length);
    json.addProperty("name", file.name);
    json.addProperty("updated", file.updated.toString());
    return json;
  }

  private JsonObject json(Membership membership) {
    JsonObject json = new JsonObject();
    json.addProperty("id", membership.id);
    json.add("user", users.get(membership.userId));
    json.addProperty("confirmed", membership.confirmed);
    json.addProperty("notified", membership.notified);
    return json;
  }
}
