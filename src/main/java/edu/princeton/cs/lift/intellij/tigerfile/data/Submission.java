/*
 * Holds a submission as received from the service, with JSON names mapped onto the file array and
 * the not-done flag. Two nested request shapes flatten it for sending back, replacing the
 * assignment object with its id and carrying a membership list set separately. Callers build them
 * through toSubmissionForUpdate or toSubmissionForUpdateNotDone. The not-done shape also clears
 * file contents before sending.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * <p>Represents a submission entity (will be matched with assignment, memberships, and submission files).</p>
 *
 */
public class Submission {
    private String id;
    private Assignment assignment;

    /**
     * Maps the JSON key submission_files onto this array; files in it carry names, sizes, update
     * times and, once fetched, content.
     */
    @SerializedName("submission_files")
    private SubmissionFile[] submissionFiles;
    @SerializedName("not_done")
    private Boolean isNotDone;

    private Integer attempts; // how many times submitted
    private Date created;
    private Date updated;

    /**
     * Has no JSON name mapping and is not printed by toString; it is read and written only through
     * the getter and setter below.
     */
    private Boolean isUpdatedSuccessfully;

    public String getId() {
        return id;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public SubmissionFile[] getSubmissionFiles() {
        return submissionFiles;
    }

    public Boolean getNotDone() {
        return isNotDone;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setNotDone(Boolean notDone) {
        isNotDone = notDone;
    }

    public Boolean getUpdatedSuccessfully() {
        return isUpdatedSuccessfully;
    }

    public void setUpdatedSuccessfully(Boolean updatedSuccessfully) {
        isUpdatedSuccessfully = updatedSuccessfully;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the details of this submission.
     *
     * @return The details of a submission instance in a {@link String} format
     */
    @Override
    public String toString() {
        // Arrays.toString prints "null" when no file array is present, so this never fails on a
        // missing file list.
        return "Submission{" +
                "id=" + id +
                ", assignment=" + assignment +
                ", submissionFiles=" + Arrays.toString(submissionFiles) +
                ", isNotDone=" + isNotDone +
                ", attempts=" + attempts +
                ", created=" + created +
                ", updated=" + updated +
                '}';
    }

    /**
     * Each call builds a new request object from the current field values; memberships must be
     * attached afterwards with setMemberships.
     */
    public SubmissionForUpdate toSubmissionForUpdate() {
        return new SubmissionForUpdate(this);
    }

    public SubmissionForUpdateNotDone toSubmissionForUpdateNotDone() {
        return new SubmissionForUpdateNotDone(this);
    }

    public void isUpdatedSuccessfully() {
    }

    /**
     * Represents a submission meant to be used specifically in a submission update
     *
     */
    public static class SubmissionForUpdate {
        private String id;
        private Integer assignment;

        @SerializedName("submission_files")
        private SubmissionFile[] submissionFiles;

        @SerializedName("not_done")
        private Boolean isNotDone;

        private Integer attempts;
        private Date created;
        private Date updated;

        /**
         * Starts empty, so a request sent without calling setMemberships carries an empty
         * membership list rather than none.
         */
        private List<Membership.MembershipForSubmissionUpdate> memberships = new ArrayList<>();

        /**
         * Initializes the attributes with the values of the passed-in submission
         * @param submission Submission used to initialize values stored in the instantiated submission
         */
        public SubmissionForUpdate(Submission submission) {
            this.id = submission.getId();
            // Requires a non-null assignment, since its id is read here to replace the nested
            // object with a plain integer.
            this.assignment = submission.getAssignment().getId();
            this.submissionFiles = submission.getSubmissionFiles();
            this.isNotDone = submission.getNotDone();
            this.attempts = submission.getAttempts();
            this.created = submission.getCreated();
            this.updated = submission.getUpdated();
        }

        /**
         * Set list of memberships
         *
         * @param memberships List of memberships
         */
        public void setMemberships(List<Membership.MembershipForSubmissionUpdate> memberships) {
            this.memberships = memberships;
        }

    }

    /**
     * Same fields as SubmissionForUpdate, but the constructor blanks each file's content so the
     * request carries file metadata only.
     */
    public static class SubmissionForUpdateNotDone {
        private String id;
        private Integer assignment;

        @SerializedName("submission_files")
        private SubmissionFile[] submissionFiles;

        @SerializedName("not_done")
        private Boolean isNotDone;

        private Integer attempts;
        private Date created;
        private Date updated;

        private List<Membership.MembershipForSubmissionUpdate> memberships = new ArrayList<>();

        public SubmissionForUpdateNotDone(Submission submission) {
            this.id = submission.getId();
            this.assignment = submission.getAssignment().getId();

            // The array is the very one held by the source submission, not a copy, so setting
            // content to null below also clears the content seen through that submission's files.
            // The loop also needs a non-null file array.
            this.submissionFiles = submission.getSubmissionFiles();
            for (int i = 0; i < submissionFiles.length; ++i) {
                submissionFiles[i].setContent(null);
            }

            this.isNotDone = submission.getNotDone();
            this.attempts = submission.getAttempts();
            this.created = submission.getCreated();
            this.updated = submission.getUpdated();
        }

        /**
         * Method to set membership list
         *
         * @param memberships List of memberships
         */
        public void setMemberships(List<Membership.MembershipForSubmissionUpdate> memberships) {
            this.memberships = memberships;
        }
    }
}
