package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Date;

/**
 * <ul> Represents a row in the table, which is a submission file created from SubmissionFile </ul>
 *
 */
public class FileRow {

    private AssignmentFileName assignmentFile;
    private SubmissionFile submissionFile;
    private VirtualFile localFile;

    private String name;
    private FileSize fileSize = new FileSize();
    private Project project;

    /**
     * Submission times always show in Eastern time, whatever the local zone of the machine.
     */
    private static final ZoneId ET_ZONE = ZoneId.of("America/New_York");
    private static final String DAY_TIME_FORMAT= "yyyy-MM-dd HH:mm:ss";
    /**
     * DateTimeFormatter is immutable and thread safe, so one static instance is shared by all
     * rows.
     */
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(DAY_TIME_FORMAT).withZone(ET_ZONE);

    /**
     * <ul> Parameterized constructor initializing project </ul>
     *
     */
    public FileRow(Project project) {
        this.project = project;
    }

    /**
     * <ul> Full parameterized constructor to initialize project, assignment file, submission file, and local file </ul>
     *
     */
    public FileRow(Project project, AssignmentFileName assignmentFile, SubmissionFile submissionFile, VirtualFile localFile) {
        this.project = project;

        this.assignmentFile = assignmentFile;
        // Name precedence is assignment file, then submission file, then local file, so the
        // assignment's spelling wins when all three are given.
        if (assignmentFile != null) {
            this.name = assignmentFile.getName();
        }

        this.submissionFile = submissionFile;
        if (name == null && submissionFile != null) {
            this.name = submissionFile.getName();
        }

        this.localFile = localFile;
        if (this.name == null && localFile != null) {
            this.name = localFile.getName();
        }

        // FileSize holds null when nothing is uploaded, and FileSize.toString then renders an
        // empty string.
        this.fileSize = new FileSize(submissionFile == null ? null : submissionFile.getSize());
    }

    /**
     * <ul>Checks if the local file is not null </ul>
     *
     * Local file is the file on the student's computer that is to be uploaded to TigerFile module
     *
     * @return Boolean value indicating if the local file is not null
     */
    public Boolean isInProject() {
        return localFile != null;
    }

    /**
     * A row with no assignment file is neither optional nor required, only additional. An
     * assignment file whose optional flag is missing counts as required.
     */
    public Boolean isOptional() {
        return assignmentFile != null && Boolean.TRUE.equals(assignmentFile.isOptional());
    }

    public Boolean isRequired() {
        return assignmentFile != null && !Boolean.TRUE.equals(assignmentFile.isOptional());
    }

    public Boolean isAdditional() {
        return assignmentFile == null;
    }

    /**
     * <ul>Checks if the submission file is not null </ul>
     *
     * Submission file is the file that has already been submitted online to TigerFile
     *
     * @return Boolean value indicating if the file is uploaded (submission file is not null)
     */
    public Boolean isUploaded() {
        return submissionFile != null;
    }

    public String getSubmittedDate() {
        if (submissionFile != null) {
            // Throws if the submission file has a null updated date.
            return dateTimeFormatter.format(submissionFile.getUpdated().toInstant());
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public SubmissionFileType getType() {
        // Starts as ADDITIONAL, and the two checks below can override it, since they are mutually
        // exclusive.
        SubmissionFileType type = SubmissionFileType.ADDITIONAL;
        if (isRequired()) {
            type = SubmissionFileType.REQUIRED;
        }
        if (isOptional()) {
            type = SubmissionFileType.OPTIONAL;
        }

        return type;
    }

    public String getDisplaySize() {
        return isUploaded() ? fileSize.toString() : "";
    }

    public String getStatus() {
        return isUploaded() ? "Uploaded" : "Not Uploaded";
    }

    /**
     * <ul> Gets the uploaded file content </ul>
     *
     * @return String containing a "not uploaded" prompt if the file hasn't been uploaded to TigerFile, "Downloading" prompt if the file content is still downloading, and the uploaded file content otherwise
     */
    public String getUploadedContent() {
        String content = "";

        if (!isUploaded()) {
            // Name may be null here, in which case the message says "null".
            content = String.format("The file %s has not been uploaded yet", name);
        } else if (submissionFile.getContent() == null) {
            // A null content on an uploaded file means the download has not finished yet.
            content = "Downloading...";
        } else {
            content = submissionFile.getContent();
        }

        return content;
    }

    /**
     * <ul> Initializes assignment file </ul>
     *
     * @param assignmentFile The assignment file to associate with the FileRow object
     */
    public void setAssignmentFile(AssignmentFileName assignmentFile) {
        this.assignmentFile = assignmentFile;
    }

    /**
     * <ul> Initializes submission file and its size </ul>
     *
     * @param submissionFile The submission file to associate with the FileRow object
     */
    public void setSubmissionFile(SubmissionFile submissionFile) {
        this.submissionFile = submissionFile;
        // Throws NullPointerException when given null, unlike the constructor, which accepts a
        // null submission file.
        this.fileSize.setSizeByte(submissionFile.getSize());
    }

    /**
     * <ul> Initializes the local file </ul>
     *
     * @param localFile The local file to associate with the FileRow object
     */
    public void setLocalFile(VirtualFile localFile) {
        this.localFile = localFile;
    }

    /**
     * <ul> Initializes the name </ul>
     *
     * @param name The name to associate with the FileRow object
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {

        // StringBuilder(String) throws NullPointerException when name is null, so a row needs a
        // name before it is printed.
        StringBuilder sb = new StringBuilder(name).append(", ")
                .append(getType()).append(", ")
                .append(getStatus()).append(", ")
                .append(getSubmittedDate()).append(", ")
                .append(getDisplaySize());

        return sb.toString();
    }

    public String toDebugString() {
        return "FileRow{" +
                "assignmentFile=" + assignmentFile +
                ", submissionFile=" + submissionFile +
                ", localFile=" + localFile +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * <ul>An enum of the three possible submission file types: required, optional, and additional</ul>
     *
     */
    public enum SubmissionFileType {
        REQUIRED(0, "Required"),
        OPTIONAL(1, "Optional"),
        ADDITIONAL(2, "Additional");
        public final String value;
        public final int order;

        SubmissionFileType(int order, String value) {
            this.order = order;
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public static class SubmissionFileTypeComparator implements Comparator<SubmissionFileType> {

        @Override
        public int compare(SubmissionFileType o1, SubmissionFileType o2) {
            // Orders by the declared order field: REQUIRED (0) before OPTIONAL (1) before
            // ADDITIONAL (2).
            int returnValue = 0;
            if (o1.order > o2.order) {
                returnValue = 1;
            } else if (o1.order < o2.order) {
                returnValue = -1;
            }

            return returnValue;
        }
    }

    public static class GenericComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            // Plain lexicographic order, case sensitive, so "Z" sorts before "a"; null arguments
            // throw.
            return o1.compareTo(o2);
        }
    }

    /**
     * <ul> Converts the file to a string </ul>
     *
     * @param file File to be converted
     * @return String representation of the file
     * @throws IOException Error opening or reading the file
     */
    public static String fileToString(File file) throws IOException {
        String text;
        try (InputStream fis = new FileInputStream(file)) {
            byte[] bytes = fis.readAllBytes();
            // Decodes the bytes as UTF-8 regardless of the platform default charset; malformed
            // bytes become replacement characters.
            text = new String(bytes, "UTF-8");
        }

        return text;
    }

    public UploadFile toUploadFile() {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        // Only rows that have a local file can be converted, because a null localFile throws here.
        File ioFile = localFile.toNioPath().toFile();
        // Requires a selected submission in the cache; a null submission throws.
        String submissionId = assignmentCache.getSelectedSubmission().getId();
        Date updated = assignmentCache.getSelectedAssignment().getUpdated();
        // Stays null for additional files, which have no assignment file entry.
        Integer assignmentFilenameId = null;
        if (assignmentFile != null) {
            assignmentFilenameId = assignmentFile.getId();
        }

        return new UploadFile(this, ioFile, submissionId, updated, assignmentFilenameId);
    }

    public DeleteFile toDeleteFile() {
        return new DeleteFile(this, submissionFile);
    }

    public FileSize getFileSize() {
        return fileSize;
    }

    public void setFileSize(FileSize fileSize) {
        this.fileSize = fileSize;
    }

    public static class FileSize {
        Long sizeByte;

        /**
         * Default constructor
         */
        public FileSize() {
        }

        /**
         * Parameterized constructor
         *
         * @param sizeBytes File size in bytes
         */
        public FileSize(Long sizeBytes) {
            this.sizeByte = sizeBytes;
        }

        /**
         * <ul> Returns file size in bytes </ul>
         *
         * @return Long value representing the file's size in bytes
         */
        public Long getSizeByte() {
            return sizeByte;
        }

        public void setSizeByte(Long sizeByte) {
            this.sizeByte = sizeByte;
        }

        /**
         * Binary units, so each step divides by 1024 even though the labels are kB, MB and so on.
         */
        private static String[] FORMAT_SUFFIX = new String[]{ "B", "kB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB" };
        @Override
        public String toString() {
            if (sizeByte == null) {
                return "";
            }

            // divide by 1024 until the value fits the largest matching unit
            int count = 0;
            double sizeByteDouble = sizeByte;
            // The count guard stops before running past YB; for example, 1536 bytes gives count 1
            // and prints "1.50 kB".
            while ((sizeByteDouble / 1024) >= 1 && count < FORMAT_SUFFIX.length) {
                sizeByteDouble = sizeByteDouble/1024;
                count++;
            }

            // Whole bytes print with no decimals, as in "512 B", while larger units get two
            // decimals.
            return String.format((count == 0 ? "%.0f %s" : "%.2f %s"), sizeByteDouble, FORMAT_SUFFIX[count]);
        }
    }

    public static class FileSizeComparator implements Comparator<FileSize> {

        @Override
        public int compare(FileSize o1, FileSize o2) {
            // Null sizes sort before every known size, and two nulls compare equal.
            if (o1.getSizeByte() == null) {
                if (o2.getSizeByte() == null) {
                    return 0;
                }
                return -1;
            } else if (o2.getSizeByte() == null) {
                return 1;
            }

            return o1.getSizeByte().compareTo(o2.getSizeByte());
        }

    }
}
