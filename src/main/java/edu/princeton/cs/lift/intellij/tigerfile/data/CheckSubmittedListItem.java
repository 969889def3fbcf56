package edu.princeton.cs.lift.intellij.tigerfile.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One past check of the submitted files as the server lists it; the content is downloaded
 * separately, by its id.
 */
public class CheckSubmittedListItem {
    private String id;
    private Date created;
    /**
     * Null until setContent stores the text downloaded by id.
     */
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Shown in the selection list and as the tab title, for example "Check 812 of 2026-12-12 10:15:03".
     */
    @Override
    public String toString() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and must not
        // be shared.
        return "Check " + id + " of " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(created);
    }
}
