/*
 * One assignment as received in JSON, read through Gson, where @SerializedName maps the snake_case
 * keys and unannotated fields match their keys by name. It carries its dropbox, its expected file
 * names, its existing files and the date windows for access and submission. Apart from the
 * getters, only the group-submission flag can be changed. isAccessEnabled derives access from the
 * flags and dates.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Assignment {
    private Integer id;
    private String name;
    private String description;
    /**
     * When true, access can also follow the access open and close dates; see isAccessEnabled.
     */
    @SerializedName("use_date_control")
    private Boolean useDateControl;
    @SerializedName("due_date")
    private Date dueDate;
    @SerializedName("submission_enabled")
    private Boolean submissionEnabled;
    @SerializedName("submission_open_date")
    private Date submissionOpenDate;
    @SerializedName("submission_close_date")
    private Date submissionCloseDate;
    @SerializedName("access_enabled")
    private Boolean accessEnabled;
    @SerializedName("access_open_date")
    private Date accessOpenDate;
    @SerializedName("access_close_date")
    private Date accessCloseDate;
    /**
     * Owning dropbox; AssignmentCache matches roles to this assignment through the dropbox id.
     */
    private Dropbox dropbox;
    @SerializedName("assignment_filenames")
    private List<AssignmentFileName> assignmentFilesNames;
    @SerializedName("assignment_files")
    private List<SubmissionFile> assignmentFiles;
    @SerializedName("submission_attempts_max")
    private Integer submissionAttemptsMax;
    @SerializedName("allow_arbitrary_uploads")
    private Boolean allowArbitraryUploads;
    @SerializedName("group_submission")
    private Boolean groupSubmission;
    @SerializedName("allow_not_done")
    private Boolean allowNotDone;
    @SerializedName("students_per_group_min")
    private Integer studentsPerGroupMin;
    @SerializedName("students_per_group_max")
    private Integer studentsPerGroupMax;
    @SerializedName("script_enabled")
    private Boolean scriptEnabled;
    private Date created;
    private Date updated;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getUseDateControl() {
        return useDateControl;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Boolean getSubmissionEnabled() {
        return submissionEnabled;
    }

    public Date getSubmissionOpenDate() {
        return submissionOpenDate;
    }

    public Date getSubmissionCloseDate() {
        return submissionCloseDate;
    }

    public Date getAccessOpenDate() {
        return accessOpenDate;
    }

    public Date getAccessCloseDate() {
        return accessCloseDate;
    }

    public Dropbox getDropbox() {
        return dropbox;
    }

    public List<AssignmentFileName> getAssignmentFilesNames() {
        return assignmentFilesNames;
    }

    public List<SubmissionFile> getAssignmentFiles() {
        return assignmentFiles;
    }

    public Integer getSubmissionAttemptsMax() {
        return submissionAttemptsMax;
    }

    public Boolean getAllowArbitraryUploads() {
        return allowArbitraryUploads;
    }

    public Boolean getGroupSubmission() {
        return groupSubmission;
    }

    public Boolean getAllowNotDone() {
        return allowNotDone;
    }

    public Integer getStudentsPerGroupMin() {
        return studentsPerGroupMin;
    }

    public Integer getStudentsPerGroupMax() {
        return studentsPerGroupMax;
    }

    public Boolean getScriptEnabled() {
        return scriptEnabled;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    /**
     * The only setter here; AssignmentCache reads this flag when an assignment is selected and
     * starts non-group assignments as confirmed.
     */
    public void setGroupSubmission(Boolean groupSubmission) {
        this.groupSubmission = groupSubmission;
    }

    /**
     * Access is granted outright when accessEnabled is true; otherwise it needs date control on
     * and now strictly between the open and close dates. Example with accessEnabled false,
     * useDateControl true, open at 10:00 and close at 12:00: now at 11:00 gives true, while now at
     * exactly 10:00 gives false because after is strict.
     */
    public boolean isAccessEnabled(Date now) {
        return accessEnabled || (useDateControl && now.after(accessOpenDate) && now.before(accessCloseDate));
    }

    /**
     * Returns only the name, so text renderings of the object show the assignment name;
     * toDebugString prints every field.
     */
    @Override
    public String toString() {
        return name;
    }

    public String toDebugString() {
        return "Assignment{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", description='" + description + '\'' +
            ", useDateControl=" + useDateControl +
            ", dueDate=" + dueDate +
            ", submissionEnabled=" + submissionEnabled +
            ", submissionOpenDate=" + submissionOpenDate +
            ", submissionCloseDate=" + submissionCloseDate +
            ", accessEnabled=" + accessEnabled +
            ", accessOpenDate=" + accessOpenDate +
            ", accessCloseDate=" + accessCloseDate +
            ", dropbox=" + dropbox +
            ", assignmentFilesNames=" + assignmentFilesNames +
            ", assignmentFiles=" + assignmentFiles +
            ", submissionAttemptsMax=" + submissionAttemptsMax +
            ", allowArbitraryUploads=" + allowArbitraryUploads +
            ", groupSubmission=" + groupSubmission +
            ", allowNotDone=" + allowNotDone +
            ", studentsPerGroupMin=" + studentsPerGroupMin +
            ", studentsPerGroupMax=" + studentsPerGroupMax +
            ", scriptEnabled=" + scriptEnabled +
            ", created=" + created +
            ", updated=" + updated +
            '}';
    }
}
