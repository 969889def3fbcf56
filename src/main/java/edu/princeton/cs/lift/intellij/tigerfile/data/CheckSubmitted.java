/*
 * Holds the text and the download outcome of one check-submitted request; clear resets both to
 * null.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import org.apache.commons.lang.StringEscapeUtils;

public class CheckSubmitted {
    private String text;
    private Boolean isDownloadSuccess;

    public void setText(String text) { this.text = text; }

    public void clear() {
        text = null;
        isDownloadSuccess = null;
    }

    public String getText() {
        return text;
    }

    /**
     * Drops the first and last character, such as enclosing quotes, then turns Java escapes into
     * real characters. The text needs at least two characters.
     */
    public String getUnescapedText() {
        return StringEscapeUtils.unescapeJava(text.substring(1, text.length() - 1));
    }

    public Boolean getDownloadSuccess() {
        return isDownloadSuccess;
    }

    public void setDownloadSuccess(Boolean downloadSuccess) {
        isDownloadSuccess = downloadSuccess;
    }

}
