package edu.princeton.cs.lift.intellij.tigerfile.data;

/**
 * Represents a semester, with information regarding the id, season, and year.
 *
 */
public class Semester {
    /**
     * Populated only by deserialization; there are no setters or getters.
     */
    private Integer id;
    private String season;
    private Integer year;

    /**
     * Returns the details of this semester.
     *
     * @return The details of a semester instance in a {@link String} format
     */
    @Override
    public String toString() {
        return "Semester{" +
                "id=" + id +
                ", season='" + season + '\'' +
                ", year=" + year +
                '}';
    }
}
