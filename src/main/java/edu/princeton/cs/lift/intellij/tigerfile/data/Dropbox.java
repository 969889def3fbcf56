/*
 * A dropbox as read by Gson, with hide_index mapped to hideIndex, holding its course and semester.
 * AssignmentCache matches roles to assignments through this id.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.google.gson.annotations.SerializedName;

public class Dropbox {
    private Integer id;
    private String name;
    @SerializedName("hide_index")
    private Boolean hideIndex;
    private Course course;
    private Semester semester;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getHideIndex() {
        return hideIndex;
    }

    public Course getCourse() {
        return course;
    }

    public Semester getSemester() {
        return semester;
    }

    /**
     * Returns only the name, so text renderings show the dropbox name; toDebugString prints every
     * field, nesting the course and semester through their own toString.
     */
    @Override
    public String toString() {
        return name;
    }

    public String toDebugString() {
        return "Dropbox{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", hideIndex=" + hideIndex +
            ", course=" + course +
            ", semester=" + semester +
            '}';
    }
}
