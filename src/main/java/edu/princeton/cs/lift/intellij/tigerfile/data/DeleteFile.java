/*
 * Pairs a submission file to delete with the file row it came from. Its success flag stays null
 * until setSuccess records the outcome.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

public class DeleteFile {
    private SubmissionFile submissionFile;
    private Boolean isSuccess;
    private FileRow fileRow;

    public DeleteFile(FileRow fileRow, SubmissionFile submissionFile) {
        this.submissionFile = submissionFile;
        this.fileRow = fileRow;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    /**
     * Delegates to the wrapped submission file, which must not be null.
     */
    public Integer getId() {
        return submissionFile.getId();
    }

    public FileRow getFileRow() {
        return fileRow;
    }

    @Override
    public String toString() {
        return "DeleteFile{" +
            "submissionFile=" + submissionFile.getName() +
            ", isSuccess=" + isSuccess +
            '}';
    }
}
