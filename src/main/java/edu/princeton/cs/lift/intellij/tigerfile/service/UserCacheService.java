/*
 * Static entry points that run the plugin's fetch and update tasks on short-lived thread pools and
 * block until they finish. Each method makes its own ExecutorService, submits Runnable tasks,
 * waits through wait() or waitWithException(), then shuts the pool down. Results come back through
 * the tasks' getters or through UserCache and the project's AssignmentCache. Cache start-up
 * fetches dropboxes, roles and semesters before assignments. Submission refresh fetches the
 * submission before any empty-submission or membership work. wait() turns a task failure into a
 * RuntimeException off the event dispatch thread, or into an error dialog on it.
 */
package edu.princeton.cs.lift.intellij.tigerfile.service;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.AssignmentCache;
import edu.princeton.cs.lift.intellij.tigerfile.data.DeleteFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.Submission;
import edu.princeton.cs.lift.intellij.tigerfile.data.UploadFile;
import edu.princeton.cs.lift.intellij.tigerfile.data.User;
import edu.princeton.cs.lift.intellij.tigerfile.data.UserCache;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.AssignmentsTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.DownloadAssignmentZipTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.DropboxesTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.EmptySubmissionTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.FileDeleteTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.FileUploadTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.FilesDownloadTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.MembershipForAssignmentTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.MembershipForSubmissionTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.RemoveMembershipTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.RolesTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.SemestersTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.SubmissionTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.UpdateSubmissionNotDoneTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.UpdateSubmissionTask;
import edu.princeton.cs.lift.intellij.tigerfile.runnable.UsersForDropboxTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UserCacheService {

  private static final Logger LOG = Logger.getInstance(UserCacheService.class);

  private UserCacheService() {}

  /** Initialize the cache */
  public static void initCache() {

    LOG.info("Opening 3 threads");

    // Three workers, one for each of the dropbox, role and semester queries, which run at the same
    // time.
    ExecutorService executorService =
        Executors.newFixedThreadPool(3);

    // starting queriers
    Collection<Future<?>> futures = new LinkedList<Future<?>>();
    futures.add(executorService.submit(new DropboxesTask()));
    futures.add(executorService.submit(new RolesTask()));
    futures.add(executorService.submit(new SemestersTask()));

    // wait to start assignments fetching to have semesters and roles and dropboxes ready
    try {
      // A throwing task surfaces here as ExecutionException, which drops this pool and reruns the
      // whole start-up on the one-thread sequential path instead of showing an error.
      waitWithException(futures);
    } catch (ExecutionException e) {
      e.printStackTrace();
      LOG.info("Exception in wait", e);

      // shutdown and initialize again sequentially
      executorService.shutdown();
      initCacheSequentially();
      return;
    }

    LOG.info("Threads finished");
    // The first three futures are still in the list but already done, so wait() returns from them
    // at once and then blocks on AssignmentsTask. That task starts only after semesters, roles and
    // dropboxes are fetched.
    futures.add(executorService.submit(new AssignmentsTask()));
    wait(futures);
    futures.clear();

    LOG.info("AssignmentsTask complete");
    executorService.shutdown();
  }

  private static void checkAssignmentsLogoutIfEmpty() {
  }

  /** Initialize the cache */
  public static void initCacheSequentially() {
    LOG.info("running initCache sequentially");

    // One worker plus a wait after each submit forces the order dropboxes, roles, semesters,
    // assignments. A failed step either throws from wait() off the dispatch thread, stopping here,
    // or shows a dialog and lets later steps run.
    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    // starting queriers
    Collection<Future<?>> futures = new LinkedList<Future<?>>();
    futures.add(executorService.submit(new DropboxesTask()));

    // wait to start roles fetching
    wait(futures);
    futures.clear();

    LOG.info("DropboxesTask complete");
    futures.add(executorService.submit(new RolesTask()));

    // wait to start semesters fetching
    wait(futures);
    futures.clear();

    LOG.info("RolesTask complete");
    futures.add(executorService.submit(new SemestersTask()));

    // wait to start assignments fetching to have semesters and roles and dropboxes ready
    wait(futures);
    futures.clear();

    LOG.info("SemestersTask complete");
    futures.add(executorService.submit(new AssignmentsTask()));

    wait(futures);
    futures.clear();

    LOG.info("AssignmentsTask complete");
    executorService.shutdown();
  }

  /** Verifies whether the login token is still valid. */
  public static void verifyTokenValid() {
    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    // starting queriers
    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    // Only RolesTask runs, and it is waited on, so a failed call reaches wait() and its error
    // handling.
    futures.add(executorService.submit(new RolesTask()));
    wait(futures);
    futures.clear();
    executorService.shutdown();
  }

  /** Initialize the local files */
  public static void getLocalFiles(final Project project) {
    // A null project does nothing; otherwise every non-directory file in the project content is
    // collected and set as the project's cached file list.
    if (project != null) {
      final List<VirtualFile> projectFiles = new ArrayList<VirtualFile>();

      ProjectFileIndex.SERVICE.getInstance(project).iterateContent(
          new ContentIterator() {
            @Override
            public boolean processFile(VirtualFile fileOrDir) {
              if (!fileOrDir.isDirectory()) {
                projectFiles.add(fileOrDir);
              }
              // Returning true keeps the iteration going over all of the content.
              return true;
            }
          });

      AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
      assignmentCache.setProjectFiles(projectFiles);
    }
  }

  /** Create an empty submission for an assignment. */
  public static void createEmptySubmission(Project project, List<Membership> memberships) {
    AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);

    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    // Built with the caller's memberships and the selected assignment's id, run on a single worker
    // and waited on before returning; nothing is returned here.
    EmptySubmissionTask emptySubmissionTask =
        new EmptySubmissionTask(project, memberships, assignmentCache
            .getSelectedAssignment().getId());

    futures.add(executorService.submit(emptySubmissionTask));

    // set the submission
    wait(futures);

    executorService.shutdown();
  }

  /**
   * Initialize or refresh the current submission task
   */
  public static void initOrRefreshSubmission(Project project) {
    // Two workers, though each step below is submitted and awaited one at a time.
    ExecutorService executorService =
        Executors.newFixedThreadPool(2);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    Submission submission = null;
    SubmissionTask submissionTask = new SubmissionTask(project);

    futures.add(executorService.submit(submissionTask));
    wait(futures);
    futures.clear();
    submission = submissionTask.getSubmission();

    // With no submission, the method returns before anything is cached and before the local files
    // are rescanned.
    if (submission == null) {
      executorService.shutdown();
      return;
    }

    // cache it correctly
    AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
    assignmentCache.setSubmission(submission);

    // do post-processing for the submission
    boolean isGroupSubmission = UserCache.getInstance().getSelectedAssignment(project).getGroupSubmission();
    // An id equal to "-1" counts as empty. For example, a non-group assignment with id "-1" gets
    // an EmptySubmissionTask. A group one with id "-1" has its memberships cleared. A group one
    // with any other id fetches its memberships.
    boolean isEmptySubmission = submission.getId().equals("-1");

    // initialize an empty submission if not initialized yet
    if (!isGroupSubmission && isEmptySubmission) {
      EmptySubmissionTask emptySubmissionTask =
          new EmptySubmissionTask(project, assignmentCache.getSelectedAssignment()
              .getId());

      futures.add(executorService.submit(emptySubmissionTask));

      // futures is not cleared here; the group branch below cannot run in the same call, because
      // this branch needs a non-group assignment.
      wait(futures);
    }

    if (isGroupSubmission) {
      if (isEmptySubmission) {
        // clear the group state
        assignmentCache.setMemberships(null);
      } else {

        // get the memberships of the submission
        MembershipForSubmissionTask membershipForSubmissionTask =
            new MembershipForSubmissionTask(project);
        futures.add(executorService.submit(membershipForSubmissionTask));

        wait(futures);
        futures.clear();
      }
    }

    // current local files in the project
    getLocalFiles(project);
    executorService.shutdown();
  }

  /**
   * Rescans project files only, with no server call.
   */
  public static void refreshLocally(Project project) {
    getLocalFiles(project);
  }

  /**
   * Initialize or refresh the current submission file content
   */
  public static void initOrRefreshSubmissionFileContent(Project project) {
    // Runs on the calling thread, with no pool and none of wait()'s error handling.
    new FilesDownloadTask(project).run();
  }

  /**
   * Uploads set of files from project.
   */
  public static void uploadFiles(Project project) {
    ExecutorService executorService =
        Executors.newFixedThreadPool(2);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
    List<UploadFile> files = assignmentCache.getFilesForUpload();

    // One FileUploadTask per queued file, at most two running at a time; an empty list submits
    // nothing and wait() returns at once.
    for (int i = 0; i < files.size(); i++) {
      futures.add(executorService.submit(new FileUploadTask(files.get(i))));
    }

    wait(futures);

    executorService.shutdown();
  }

  /**
   * Deletes a set of files.
   */
  public static void deleteFiles(Project project) {
    AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
    List<DeleteFile> files = assignmentCache.getFilesToDelete();

    ExecutorService executorService =
        Executors.newFixedThreadPool(2);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    // One FileDeleteTask per queued file, two at a time; an empty list submits nothing.
    for (int i = 0; i < files.size(); i++) {
      futures.add(executorService.submit(new FileDeleteTask(files.get(i))));
    }

    wait(futures);

    executorService.shutdown();
  }

  /**
   * Update the submission for an assignment
   */
  public static void updateSubmission(Project project) {
    UserCache.getInstance().getAssignment(project);

    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    // get the memberships of the submission
    futures.add(executorService.submit(new MembershipForSubmissionTask(project)));

    // The membership fetch finishes before the update task starts, and that task reads the
    // memberships from the AssignmentCache.
    wait(futures);
    futures.clear();

    futures.add(executorService.submit(new UpdateSubmissionTask(project)));

    wait(futures);

    executorService.shutdown();
  }

  /**
   * Update the submission as not done
   */
  public static void updateSubmissionNotDone(Project project) {
    UserCache.getInstance().getAssignment(project);

    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    // get the memberships of the submission
    futures.add(executorService.submit(new MembershipForSubmissionTask(project)));

    // Same two-step order as updateSubmission, ending with the not-done update instead.
    wait(futures);
    futures.clear();

    futures.add(executorService.submit(new UpdateSubmissionNotDoneTask(project)));

    wait(futures);

    executorService.shutdown();
  }

  /** Update the submission for a certain membership */
  public static void updateSubmissionWithMembership(Project project,
      boolean isRemoveMembership) {
    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();
    // No membership fetch first: the update uses whatever memberships are cached, and with
    // isRemoveMembership true it clears them after copying.
    futures.add(executorService.submit(new UpdateSubmissionTask(project,
        isRemoveMembership)));

    wait(futures);

    executorService.shutdown();
  }

  /** Remove the membership */
  public static void removeMembership(Project project) {
    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    futures.add(executorService.submit(new RemoveMembershipTask(project)));

    wait(futures);

    executorService.shutdown();
  }

  /**
   * Get the user list for building a group
   */
  public static List<User> getUserListForGroup(Project project) {
    ExecutorService executorService =
        Executors.newFixedThreadPool(2);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    // get all users
    UsersForDropboxTask usersTask = new UsersForDropboxTask(project);
    MembershipForAssignmentTask membershipTask = new MembershipForAssignmentTask(
        project);

    // Users and the assignment's memberships are fetched in parallel on two workers, and both
    // finish before the getters are read.
    futures.add(executorService.submit(usersTask));
    futures.add(executorService.submit(membershipTask));

    wait(futures);
    executorService.shutdown();

    List<User> users = usersTask.getUsers();
    List<Membership> memberships = membershipTask.getMemberships();

    // This call returns nothing, so the list returned is the task's own users list as this call
    // leaves it.
    User.cleanUpUserListForGroup(project, users, memberships);
    return users;
  }

  /** Downloads the zip */
  public static byte[] downloadAssignmentZip(Assignment assignment) {
    ExecutorService executorService =
        Executors.newFixedThreadPool(1);

    Collection<Future<?>> futures = new LinkedList<Future<?>>();

    DownloadAssignmentZipTask task = new DownloadAssignmentZipTask(assignment);
    futures.add(executorService.submit(task));

    wait(futures);

    executorService.shutdown();

    // Read after wait(); on the dispatch thread a failed task has already shown a dialog, and
    // whatever the task holds is still returned.
    return task.getData();
  }

  /**
   * Waits for futures to complete
   */
  public static void wait(Collection<Future<?>> futures) {
    // The ExecutionException catch sits outside the loop, so the first failed future ends the wait
    // and later futures are not awaited. An interrupted get is logged and the loop moves on.
    try {
      for (Future<?> future : futures) {
        try {
          future.get();
        } catch (InterruptedException e) {
          LOG.info("wait interrupted", e);
        }
      }
    } catch (ExecutionException e) {
      LOG.info("Exception in wait", e);
      // Off the event dispatch thread the failure is rethrown as a RuntimeException with the
      // localized message for the caller to handle; on it, a dialog is shown instead.
      if (!ApplicationManager.getApplication().isDispatchThread()) {
        throw new RuntimeException(TigerFileMessageBundle
            .message("service.unavailable.error.message"));
      }
      showServiceUnavailableErrorMessage();
    }
  }

  /**
   * Unlike wait(), lets the first ExecutionException escape to the caller; interruptions are still
   * logged and skipped.
   */
  public static void waitWithException(Collection<Future<?>> futures)
      throws ExecutionException {
    for (Future<?> future : futures) {
      try {
        future.get();
      } catch (InterruptedException e) {
        e.printStackTrace();
        LOG.info("wait interrupted", e);
      }
    }
  }

  /** Shows error dialog for service being unavailable */
  public static void showServiceUnavailableErrorMessage() {
    // No dialog when UserCache's session-expiry check returns true.
    if (UserCache.getInstance().checkSetSystemAwareSessionExpired()) {
      return;
    }
    Messages.showErrorDialog(
        TigerFileMessageBundle.message("service.unavailable.error.message"),
        TigerFileMessageBundle.message("service.unavailable.error.title"));
  }
}
