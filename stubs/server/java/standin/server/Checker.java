// Replacement of the course submission server, written for this plug-in (not the server's code): the
// check of a submission. It names the required files that are missing and compiles the submitted
// .java files with the JDK's compiler, each error as "File.java:line: message".
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Builds a plain-text report for one submission. Each non-optional filename of the assignment that
 * has no matching submitted file counts as one problem. Every submitted name ending in .java is
 * then compiled together, in memory, into a temporary folder that is emptied again afterwards.
 * Each error diagnostic that has a source adds one problem and one report line.
 */
final class Checker {
  static String check(JsonObject assignment, Courses.Submission submission, String username) {
    StringBuilder out = new StringBuilder();
    out.append("Check of ").append(assignment.get("name").getAsString()).append(" for ").append(username)
        .append(": ").append(submission.files.size()).append(" file(s) submitted\n");
    int problems = 0;
    for (JsonElement element : assignment.getAsJsonArray("assignment_filenames")) {
      JsonObject filename = element.getAsJsonObject();
      String name = filename.get("name").getAsString();
      if (!filename.get("optional").getAsBoolean() && submission.file(name) == null) {
        out.append("Missing required file: ").append(name).append('\n');
        problems++;
      }
    }
    List<JavaFileObject> sources = new ArrayList<>();
    for (Courses.StoredFile file : submission.files) {
      if (file.name.endsWith(".java")) {
        String text = new String(file.content, StandardCharsets.UTF_8);
        sources.add(new SimpleJavaFileObject(URI.create("string:///" + file.name), JavaFileObject.Kind.SOURCE) {
          @Override
          public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            return text;
          }
        });
      }
    }
    if (!sources.isEmpty()) {
      out.append("Compiling ").append(sources.size()).append(" .java file(s)\n");
      problems += compile(sources, out);
    }
    out.append(problems == 0 ? "All checks passed.\n" : problems + " problem(s) found.\n");
    return out.toString();
  }

  private static int compile(List<JavaFileObject> sources, StringBuilder out) {
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
    Path classes;
    try {
      classes = Files.createTempDirectory("check");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    compiler.getTask(null, null, diagnostics, List.of("-d", classes.toString(), "-proc:none"), null, sources).call();
    try (Stream<Path> compiled = Files.walk(classes)) {
      compiled.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    int errors = 0;
    for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
      if (diagnostic.getKind() == Diagnostic.Kind.ERROR && diagnostic.getSource() != null) {
        String file = diagnostic.getSource().toUri().getPath().substring(1);
        String message = diagnostic.getMessage(Locale.ROOT).split("\n")[0];
        out.append(file).append(':').append(diagnostic.getLineNumber()).append(": ").append(message).append('\n');
        errors++;
      }
    }
    return errors;
  }
}
