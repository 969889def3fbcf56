/*
 * Keeps one application-wide login session: the bearer token, the user name, the semesters,
 * dropboxes, assignments and roles lists, the assignment tree built from them and an
 * AssignmentCache per project. The list getters load data through UserCacheService.initCache while
 * their field is still null. Session expiry runs through isSessionValid and the
 * isSystemAwareSessionExpired flag. The first check after the token is lost or expires shows a
 * warning and clears the tool window, later checks return false quietly, and setting a new
 * non-null token re-arms the warning. A 401 reaches this path through the token-expired message
 * bus subscriber.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle;
import edu.princeton.cs.lift.intellij.tigerfile.service.TokenExpiredNotifier;
import edu.princeton.cs.lift.intellij.tigerfile.service.UserCacheService;
import edu.princeton.cs.lift.intellij.tigerfile.ui.AssignmentsTree;
import edu.princeton.cs.lift.intellij.tigerfile.ui.UICache;

import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class UserCache {

    private static final Logger LOG = Logger.getInstance(UserCache.class);

    private static volatile UserCache INSTANCE;

    /**
     * Autoboxing gives the cached Integer for 0, so this is the same object as the LOCK in
     * TigerFileClientFactory and both classes synchronize on one monitor.
     */
    private static Integer LOCK = 0;

    private BearerToken bearerToken = null;

    private String userName;

    /**
     * True once the current expiry has been handled, so the warning appears only once; clear and
     * checkSetSystemAwareSessionExpired set it, and a non-null token resets it.
     */
    private boolean isSystemAwareSessionExpired = false;

    private UserCache() {
    }

    /**
     * Double-checked creation under LOCK, with INSTANCE volatile; the notifier is built and
     * subscribed only by the thread that creates the instance.
     */
    public static UserCache getInstance() {
        if (INSTANCE == null) {
            LOG.info("Creating new UserCache instance...");
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new UserCache();
                    LOG.info("Instance created = " + INSTANCE);

                    // The notifier must exist before subscribing, because the subscription passes
                    // the tokenExpiredNotifier field, which is null until the call above.
                    INSTANCE.initTokenExpiredNotifier();
                    INSTANCE.subscribeToTokenExpiredNotification();
                }
            }
        }
        return INSTANCE;
    }

    private void initTokenExpiredNotifier() {
        // Any TOKEN_EXPIRED message on the application bus means the server refused the token: it
        // leaves the password safe and counts as expired, so isSessionValid warns once, clears the
        // tool window and drops the bearer token.
        this.tokenExpiredNotifier = new TokenExpiredNotifier() {
            @Override
            public void beforeAction() {
                BearerToken.unset();
                BearerToken token = UserCache.this.bearerToken;
                if (token != null) {
                    token.setExpires(0);
                }
                // When the token counts as expired and the flag is false,
                // checkSetSystemAwareSessionExpired returns false, so the warning is shown; the
                // error decoder's own later call then finds the flag already true.
                isSessionValid();
            }

            @Override
            public void afterAction() {
            }
        };
    }

    private void subscribeToTokenExpiredNotification() {

        try {
            // A failure to subscribe is only printed, and a 401 then brings no warning from this
            // class.
            ApplicationManager.getApplication().getMessageBus().connect().subscribe(TokenExpiredNotifier.TOKEN_EXPIRED,
                    tokenExpiredNotifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each list field is null until loaded, and that null is what makes its getter call initCache.
     */
    private List<Semester> semesters;

    private List<Dropbox> dropboxes;

    private List<Assignment> assignments;

    private List<Role> roles;

    private boolean isNewProjectRequested;

    private DefaultMutableTreeNode assignmentTree;

    private static final String TITLE_SEPARATOR = ": ";

    /**
     * Hashtable rejects null keys and values, so a null project or a null AssignmentCache throws
     * NullPointerException here and in the accessors.
     */
    private Hashtable<Project, AssignmentCache> currentAssignments = new Hashtable<>();

    private TokenExpiredNotifier tokenExpiredNotifier;

    public AssignmentCache getAssignment(Project project) {
        return currentAssignments.get(project);
    }

    /**
     * Keeps the first cache stored for a project; updateAssignment replaces it instead.
     */
    public void putAssignment(Project project, AssignmentCache assignmentCache) {
        synchronized (LOCK) {
            if (!currentAssignments.containsKey(project)) {
                currentAssignments.put(project, assignmentCache);
            }
        }
    }

    public void updateAssignment(Project project, AssignmentCache assignmentCache) {
        synchronized (LOCK) {
            currentAssignments.put(project, assignmentCache);
        }
    }

    /**
     * Synchronized on this instance, not on LOCK. Setting the expired flag makes the next
     * isSessionValid return false without another warning.
     */
    public synchronized void clear() {
        bearerToken = null;
        semesters = null;
        dropboxes = null;
        assignments = null;
        roles = null;
        isNewProjectRequested = false;
        currentAssignments.clear();
        isSystemAwareSessionExpired = true;

    }

    /**
     * The tree is built once from the assignment list and rebuilt after setAssignments loads a new
     * list, for example for the next user.
     */
    public DefaultMutableTreeNode getAssignmentTree() {
        if (assignments == null) {
            UserCacheService.initCache();
        }
        if (assignmentTree == null) {
            assignmentTree = AssignmentsTree.fromAssignmentList(getAssignments());
        }
        return assignmentTree;
    }

    /**
     * Throws NullPointerException when no token is set, and AuthRequestInterceptor calls this for
     * every request.
     */
    public String getBearerTokenValue() {
        return bearerToken.getValue();
    }

    public BearerToken getBearerToken() {
        return bearerToken;
    }

    public void setBearerToken(BearerToken bearerToken) {
        // Only a real token re-arms the expiry warning; passing null, as
        // checkSetSystemAwareSessionExpired does, leaves the flag unchanged.
        if (bearerToken != null) {
            isSystemAwareSessionExpired = false;
        }
        this.bearerToken = bearerToken;
    }

    public List<Role> getRoles() {
        if (roles == null) {
            UserCacheService.initCache();
        }
        return roles;
    }

    public List<Dropbox> getDropboxes() {
        if (dropboxes == null) {
            UserCacheService.initCache();
        }
        return dropboxes;
    }

    public List<Assignment> getAssignments() {
        if (assignments == null) {
            UserCacheService.initCache();
        }
        return assignments;
    }

    public List<Semester> getSemesters() {
        if (semesters == null) {
            UserCacheService.initCache();
        }
        return semesters;
    }

    public boolean isNewProjectRequested() {
        return isNewProjectRequested;
    }

    public void setNewProjectRequested(boolean newProjectRequested) {
        isNewProjectRequested = newProjectRequested;
    }

    public Assignment getSelectedAssignment(Project project) {
        Assignment assignment = null;
        if (currentAssignments.get(project) != null) {
            assignment = currentAssignments.get(project).getSelectedAssignment();
        }
        return assignment;
    }

    public synchronized void setAssignments(List<Assignment> assignments) {
        this.assignments = assignments;
        // Dropping the tree makes the next getAssignmentTree rebuild it from this list.
        assignmentTree = null;
    }

    public synchronized void setDropboxes(List<Dropbox> dropboxes) {
        this.dropboxes = dropboxes;
    }

    public synchronized void setRoles(List<Role> roles) {
        this.roles = roles;
        // The user name comes from the first role's user; a null or empty list keeps the earlier
        // name.
        if (roles != null && !roles.isEmpty()) {
            this.userName = roles.get(0).getUser().getUsername();
        }
    }

    public synchronized void setSemesters(List<Semester> semesters) {
        this.semesters = semesters;
    }

    public boolean checkSetSystemAwareSessionExpired() {
        // Only LOCK is taken, the lock isSessionValid holds when it calls this, so the two paths
        // cannot wait on each other.
        synchronized (LOCK) {
            // Returns the flag's old value and leaves it true: after a new token, the first caller
            // gets false and handles the expiry, and every later caller gets true.
            boolean result = isSystemAwareSessionExpired;
            isSystemAwareSessionExpired = true;
            UserCache.getInstance().setBearerToken(null);
            return result;
        }
    }

    /**
     * True when a token exists and has not expired; otherwise false, with the warning shown and
     * the UI cache invalidated only on the first such check after a new token.
     */
    public static boolean isSessionValid() {
        boolean result = true;
        synchronized (LOCK) {
            BearerToken token = UserCache.getInstance().getBearerToken();
            if (token == null || token.isExpired()) {
                // The expiry was already handled, so return false with no second dialog.
                if (UserCache.getInstance().checkSetSystemAwareSessionExpired()) {
                    return false;
                }
                LOG.info("Session invalid");
                result = false;

                try {
                    try {
                        Messages.showWarningDialog(TigerFileMessageBundle.message("session.expired"), "");
                    } catch (Exception e) {
                        // A failure to show the dialog is ignored.
                    }
                    // Failures from here on are logged, not thrown, and the result stays false.
                    UICache.getInstance().invalidate();
                    final AnActionEvent event = ActionUtil.createEmptyEvent();
                    event.getUpdateSession();

                } catch (Throwable e) {
                    LOG.info(e.getMessage(), e);
                }
            }
        }

        return result;
    }

    public TokenExpiredNotifier getTokenExpiredNotifier() {
        return tokenExpiredNotifier;
    }

    public String getUserName() {
        return userName;
    }
}
