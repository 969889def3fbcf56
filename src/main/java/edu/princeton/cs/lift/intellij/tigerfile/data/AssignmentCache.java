/*
 * Holds the working state for one assignment in one project: the selected assignment with its
 * dropbox and role, the chosen submission, project files, files to upload or delete, group
 * memberships and check-submitted results. Selecting an assignment drops the dropbox and role and
 * resolves them again; the role is found by scanning UserCache's roles for the assignment's
 * dropbox. The membership confirmation flag is set from the group flag when an assignment is
 * selected, and again from the user's own membership when memberships are set.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class AssignmentCache {

    private static final Logger LOG = Logger.getInstance(AssignmentCache.class);

    private List<VirtualFile> projectFiles = new ArrayList<>();
    private List<Membership> memberships;
    /**
     * True when the assignment needs no group confirmation or the user's own membership is
     * confirmed.
     */
    private boolean isMembershipsConfirmed = false;
    private List<CheckSubmittedListItem> checkSubmittedListItems;
    private CheckSubmittedListItem submittedListItem;

    private Semester selectedSemester;
    private Dropbox selectedDropbox;
    private Assignment selectedAssignment;
    private Role selectedRole;
    private Submission selectedSubmission;
    private List<UploadFile> filesForUpload;
    private List<DeleteFile> filesToDelete;
    private CheckSubmitted checkSubmitted;

    private Project currentProject;

    /**
     * Passing the assignment through setSelectedAssignment derives the confirmation flag, dropbox
     * and role at construction, which reads UserCache's roles.
     */
    public AssignmentCache(Project currentProject, Assignment selectedAssignment) {
        LOG.info("creating new AssignmentCache");

        this.currentProject = currentProject;
        this.selectedAssignment = selectedAssignment;

        setSelectedAssignment(selectedAssignment);
    }

    /**
     * Resets every field, including the project. getSelectedRole and getSelectedDropbox then need
     * a new assignment set before they are called.
     */
    public synchronized void clear() {
        selectedSemester = null;
        selectedRole = null;
        selectedAssignment = null;
        selectedDropbox = null;
        selectedSubmission = null;
        projectFiles.clear();
        currentProject = null;
        filesForUpload = null;
        filesToDelete = null;
        memberships = null;
        isMembershipsConfirmed = false;
        checkSubmitted = null;
        checkSubmittedListItems = null;
        submittedListItem = null;
    }

    public Assignment getSelectedAssignment() {
        return selectedAssignment;
    }

    public void setSelectedAssignment(Assignment selectedAssignment) {
        // Non-group assignments start confirmed, since there is no group to confirm; group
        // assignments and a null assignment start unconfirmed until memberships are set.
        isMembershipsConfirmed = ((selectedAssignment == null) ? false : !selectedAssignment.getGroupSubmission());
        this.selectedAssignment = selectedAssignment;
        // The dropbox and role of an earlier assignment are dropped and looked up again for this
        // one; with no assignment both stay null.
        selectedDropbox = null;
        selectedRole = null;
        if (selectedAssignment != null) {
            selectedDropbox = getSelectedDropbox();
            selectedRole = getSelectedRole();
        }
        // The selected semester is reset as well and is not derived again here.
        selectedSemester = null;
    }

    public Role getSelectedRole() {
        // Lazily finds the first role whose dropbox id equals the assignment's dropbox id and
        // keeps it. If none matches, null is returned and the scan runs again on the next call.
        // The comparison with an int unboxes, so ids compare by value.
        if (selectedRole == null) {
            int dropboxId = selectedAssignment.getDropbox().getId();
            for (Role role : UserCache.getInstance().getRoles()) {
                if (role.getDropbox().getId() == dropboxId) {
                    selectedRole = role;
                    break;
                }
            }
        }
        return selectedRole;
    }

    public Submission getSelectedSubmission() {
        return selectedSubmission;
    }

    public List<VirtualFile> getProjectFiles() {
        return projectFiles;
    }

    public void setSelectedRole(Role selectedRole) {
        this.selectedRole = selectedRole;
    }

    public synchronized void setSubmission(Submission submission) {
        selectedSubmission = submission;
    }

    public void setProjectFiles(List<VirtualFile> projectFiles) {
        this.projectFiles = projectFiles;
    }

    public Project getCurrentProject() {
        // A disposed project is forgotten, so callers get null rather than a disposed project.
        if ((currentProject != null) && currentProject.isDisposed()) {
            currentProject = null;
        }
        return currentProject;
    }

    public void setCurrentProject(Project currentProject) {
        this.currentProject = currentProject;
    }

    public List<UploadFile> getFilesForUpload() {
        return filesForUpload;
    }

    public void setFilesForUpload(List<UploadFile> filesForUpload) {
        this.filesForUpload = filesForUpload;
    }

    public List<DeleteFile> getFilesToDelete() {
        return filesToDelete;
    }

    public void setFilesToDelete(List<DeleteFile> filesToDelete) {
        this.filesToDelete = filesToDelete;
    }

    public List<Membership> getMemberships() {
        return memberships;
    }

    /**
     * Recomputes the confirmation flag from the new list, replacing the value derived from the
     * group flag.
     */
    public void setMemberships(List<Membership> memberships) {
        this.memberships = memberships;
        setMembershipsConfirmed();
    }

    /**
     * Finds the current user's membership by user id and copies its confirmed flag; a null list or
     * a list without the user leaves the flag false. Example: user id 7 with memberships for ids 3
     * and 7, where the one for 7 is confirmed, gives true.
     */
    private void setMembershipsConfirmed() {
        isMembershipsConfirmed = false;
        if (memberships == null) { return; }
        Integer userId = getSelectedRole().getUser().getId();
        for (Membership membership : memberships) {
            if (membership.getUser().getId().equals(userId)) {
                isMembershipsConfirmed = membership.getConfirmed();
                break;
            }
        }
    }

    public String membershipToString(boolean isIncludeSelf) {
        return Membership.membershipsListToString(
            currentProject,
            memberships,
            isIncludeSelf
        );
    }

    public boolean isMembershipsConfirmed() {
        return isMembershipsConfirmed;
    }

    public void setMembershipsConfirmed(boolean membershipsConfirmed) {
        isMembershipsConfirmed = membershipsConfirmed;
    }

    public CheckSubmitted getCheckSubmitted() {
        return checkSubmitted;
    }

    public void setCheckSubmitted(CheckSubmitted checkSubmitted) {
        this.checkSubmitted = checkSubmitted;
    }

    public List<CheckSubmittedListItem> getCheckSubmittedListItems() {
        return checkSubmittedListItems;
    }

    public void setCheckSubmittedListItems(List<CheckSubmittedListItem> checkSubmittedListItems) {
        this.checkSubmittedListItems = checkSubmittedListItems;
    }

    public CheckSubmittedListItem getSubmittedListItem() {
        return submittedListItem;
    }

    public void setSubmittedListItem(CheckSubmittedListItem submittedListItem) {
        this.submittedListItem = submittedListItem;
    }

    /**
     * Lazily taken from the selected assignment, which must be set.
     */
    public Dropbox getSelectedDropbox() {
        if (selectedDropbox == null) {
            selectedDropbox = selectedAssignment.getDropbox();
        }
        return selectedDropbox;
    }

}
