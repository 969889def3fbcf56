/*
 * Describes one submission file upload as a multipart form: the file, submission id, assignment
 * update time and assignment filename id are sent under the form names on their fields. The
 * constructor turns the Date into text at once, so later changes to that Date object do not reach
 * the form. The result of the upload is recorded afterwards through setSuccess.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import feign.form.FormProperty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadFile {

    /**
     * The pattern gives whole seconds and a numeric zone offset with no milliseconds, unlike the
     * JSON encoder in TigerFileClientFactory, which adds them.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    @FormProperty("file_upload")
    private File file;

    @FormProperty("submission")
    private String submissionId;

    @FormProperty("assignment_updated")
    private String assignmentUpdated;

    @FormProperty("assignment_filename")
    private Integer assignmentFilenameId;

    private Boolean isSuccess;

    /**
     * Final, so the form encoder, which sends every other non-null field, leaves it out of the upload.
     */
    private final FileRow fileRow;

    public UploadFile(FileRow fileRow, File file, String submissionId, Date assignmentUpdated, Integer assignmentFilenameId) {
        this.fileRow = fileRow;
        this.file = file;
        this.submissionId = submissionId;
        // The Date must not be null, since formatting it here would fail during construction.
        this.assignmentUpdated = simpleDateFormat.format(assignmentUpdated);
        this.assignmentFilenameId = assignmentFilenameId;
    }

    public void setSuccess(Boolean success) {
        this.isSuccess = success;
    }

    public Boolean getSuccess() {
        return this.isSuccess;
    }

    public FileRow getFileRow() {
        return fileRow;
    }

    @Override
    public String toString() {
        // Calls file.getName(), so the object must hold a file for toString to work.
        return "UploadFile{" +
                "file=" + file.getName() +
                ", submissionId='" + submissionId + '\'' +
                ", assignmentUpdated=" + assignmentUpdated +
                ", assignmentFilenameId=" + assignmentFilenameId +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
