/*
 * One expected file name of an assignment, read as part of Assignment's assignment_filenames list.
 * isOptional tells whether the file may be left out, and toString prints all three fields.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

public class AssignmentFileName {
    private Integer id;
    private String name;
    private Boolean optional;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean isOptional() {
        return optional;
    }

    @Override
    public String toString() {
        return "AssignmentFileName{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", optional=" + optional +
            '}';
    }
}
