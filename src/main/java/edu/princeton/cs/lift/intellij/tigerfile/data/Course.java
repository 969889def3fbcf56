/*
 * Course data read by Gson, with course_number mapped to courseNumber. It has no getters, so its
 * fields appear only through toString, as in Dropbox's debug string.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.google.gson.annotations.SerializedName;

public class Course {
    private Integer id;
    private String department;
    @SerializedName("course_number")
    private String courseNumber;

    @Override
    public String toString() {
        return "Course{" +
            "id=" + id +
            ", department=" + department +
            ", courseNumber='" + courseNumber + '\'' +
            '}';
    }
}
