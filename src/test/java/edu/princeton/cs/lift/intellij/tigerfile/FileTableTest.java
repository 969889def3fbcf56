/*
 * Integration tests, run in @Order sequence against a server started once, for the tool window's
 * file table: which rows appear and how they are greyed, upload, delete, additional files, an
 * upload the server refuses, and a check while the server is down. Tests 1 to 3 share the first
 * project and build on each other's uploads. Test 4 opens a second project that tests 5 and 6
 * reuse, and test 6 stops the server for the rest of the class. Two unordered tests check FileRow
 * values directly. Rows are compared as strings of cells joined by " | ".
 */
package edu.princeton.cs.lift.intellij.tigerfile;

import static edu.princeton.cs.lift.intellij.tigerfile.PluginFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;

import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentFileName;
import edu.princeton.cs.lift.intellij.tigerfile.data.FileRow;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The file table, upload and delete. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FileTableTest {
  private static Project hello;
  private static Project nbody;
  private static Path nbodyFolder;

  @BeforeAll
  static void startServer() throws Exception {
    start();
    hello = openProject(folderWith("HelloWorld.java", "public class HelloWorld {}\n", "Notes.txt", "mine"));
    signInAndChoose(hello, "alee", "Hello World");
  }

  @Test
  @Order(1)
  void theTableListsTheAssignmentsFilesGreyingThoseNotInTheProject() {
    assertEquals(List.of("HelloWorld.java | Required | Not Uploaded | ", "readme.txt | Optional | Not Uploaded | "),
        rows(hello));
    // Foreground alpha tells the greying apart: the file present in the folder renders opaque at
    // 255, while the listed file the folder lacks renders translucent.
    int[] alpha = onEdt(() -> {
      JTable table = table(hello);
      return new int[]{table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getForeground().getAlpha(),
          table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getForeground().getAlpha()};
    });
    assertEquals(255, alpha[0]);
    assertTrue(alpha[1] < 255);

    selectRows(hello, "readme.txt");
    waitFor("the file view", () -> fileView(hello).equals("The file readme.txt has not been uploaded yet"));
  }

  @Test
  @Order(2)
  void uploadSendsTheSelectedProjectFilesAndListsWhatWasNotInTheProject() {
    selectRows(hello, "HelloWorld.java", "readme.txt");
    later(form(hello).getUploadButton()::doClick);

    waitFor("the upload message", () -> fileView(hello).equals(
        "Uploaded:\n\tHelloWorld.java\nNot in the project, so not uploaded:\n\treadme.txt\n"));
    // "27 B" is the uploaded file's byte count: 26 characters plus the trailing newline.
    assertEquals(List.of("HelloWorld.java | Required | Uploaded | 27 B", "readme.txt | Optional | Not Uploaded | "),
        rows(hello));
    // The content downloads in the background; until it arrives a selected row says "Downloading...".
    waitFor("the uploaded content", () -> {
      // Selecting, clearing and selecting again makes each poll fire a fresh selection change, so
      // the view is redrawn from the latest content; selecting an already selected row would fire
      // nothing.
      table(hello).setRowSelectionInterval(0, 0);
      table(hello).clearSelection();
      table(hello).setRowSelectionInterval(0, 0);
      return fileView(hello).equals("public class HelloWorld {}\n");
    });
  }

  @Test
  @Order(3)
  void deleteRemovesTheConfirmedFilesFromTheServer() {
    // With nothing selected, Delete only asks for a selection and sends nothing.
    onEdt(() -> table(hello).clearSelection());
    later(form(hello).getDeleteButton()::doClick);
    waitFor("the request to select", () -> fileView(hello).equals("Select one or more files in the table first."));

    selectRows(hello, "HelloWorld.java");
    later(form(hello).getDeleteButton()::doClick);
    answer("Delete these files from the server?", "OK");

    waitFor("the delete message", () -> fileView(hello).equals("Deleted:\n\tHelloWorld.java\n"));
    // The deleted file's row goes back to Not Uploaded with an empty size.
    assertEquals("HelloWorld.java | Required | Not Uploaded | ", rows(hello).get(0));
  }

  @Test
  @Order(4)
  void additionalFilesShowWhereAllowedAndNewFilesOfTheFolderAppear() throws Exception {
    nbodyFolder = folderWith("NBody.java", "public class NBody {}\n", "planets.txt", "5\n2.50e+11\n");
    nbody = openProject(nbodyFolder);
    chooseAssignment("Select Assignment", "N-Body Simulation");
    waitFor("the N-Body table", () -> form(nbody) != null && rows(nbody).size() == 2);
    // planets.txt is not one of the files the assignment names, so it appears as Additional, which
    // this assignment allows.
    assertEquals(List.of("NBody.java | Required | Not Uploaded | ", "planets.txt | Additional | Not Uploaded | "),
        rows(nbody));

    Files.writeString(nbodyFolder.resolve("jupiter.txt"), "1.898e27");
    // The file is written through java.nio, so an asynchronous VFS refresh is needed before the
    // IDE sees it and adds its row.
    VirtualFileManager.getInstance().asyncRefresh(null);
    waitFor("the new file's row", () -> rows(nbody).contains("jupiter.txt | Additional | Not Uploaded | "));
  }

  @Test
  @Order(5)
  void anUploadTheServerRefusesIsListedAsFailed() throws Exception {
    // 2 << 20 is 2,097,152 zero bytes, which the server refuses; the row must stay Not Uploaded.
    Files.write(nbodyFolder.resolve("planets.txt"), new byte[2 << 20]);
    selectRows(nbody, "planets.txt");
    later(form(nbody).getUploadButton()::doClick);
    waitFor("the failure message", () -> fileView(nbody).equals("Failed to upload:\n\tplanets.txt\n"));
    assertTrue(rows(nbody).contains("planets.txt | Additional | Not Uploaded | "));
  }

  @Test
  @Order(6)
  void aCheckTheServerCannotAnswerIsReported() {
    server.stop();
    later(form(nbody).getCheckButton()::doClick);
    answer("The submission server is not available", "OK");
  }

  @Test
  void anAssignmentFileWithoutItsOptionalFlagIsRequired() {
    // JSON without the optional flag must still parse to a row of type REQUIRED.
    AssignmentFileName file = new Gson().fromJson("{\"id\": 1, \"name\": \"Art.java\"}", AssignmentFileName.class);
    FileRow row = new FileRow(hello, file, null, null);
    assertEquals(FileRow.SubmissionFileType.REQUIRED, row.getType());
  }

  @Test
  void sizesShowInBinaryUnits() {
    // Binary units: 1536 is 1.5 × 1024, shown as "1.50 kB"; 2 << 20 is 2 × 1048576, shown as "2.00
    // MB"; a null size shows as an empty string.
    assertEquals("512 B", new FileRow.FileSize(512L).toString());
    assertEquals("1.50 kB", new FileRow.FileSize(1536L).toString());
    assertEquals("2.00 MB", new FileRow.FileSize(2L << 20).toString());
    assertEquals("", new FileRow.FileSize(null).toString());
  }
}
