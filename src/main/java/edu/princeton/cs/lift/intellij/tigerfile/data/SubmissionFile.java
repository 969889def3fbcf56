package edu.princeton.cs.lift.intellij.tigerfile.data;

import java.util.Date;

/**
 * <ul> Represents a file belonging to a {@link Submission}</ul>
 *
 */
public class SubmissionFile {
    private Integer id;
    /**
     * Boxed value, so it may be null; FileRow shows an empty size when it is.
     */
    private Long size;
    String name;
    Date updated;
    /**
     * Null until the content download fills it in, and FileRow treats null as "Downloading...".
     */
    String content;

    /**
     * <ul> Returns the file contents to the caller </ul>
     *
     * @return The contents of the file
     */
    public String getContent() {
        return content;
    }

    /**
     * <ul> Sets the file contents</ul>
     *
     * @param content The contents of the file
     */
    public void setContent(String content) {
        this.content = content;
    }

    public Integer getId() {
        return id;
    }

    public Long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public Date getUpdated() {
        return updated;
    }

    @Override
    public String toString() {
        // Content is left out, so logging does not dump file bodies.
        return "SubmissionFile{" +
                "id=" + id +
                ", size=" + size +
                ", name='" + name + '\'' +
                ", updated=" + updated +
                '}';
    }
}
