package edu.princeton.cs.lift.intellij.tigerfile.data;

import java.util.List;

/**
 * <ul> Represents a group of entities of the given class </ul>
 *
 */
public class Entities<T> {
    /**
     * Filled by deserialization only, so it stays null if the payload has no entities field, and
     * toString then throws.
     */
    List<T> entities;

    /**
     * <ul> Returns a list of entities to the caller </ul>
     * @return A list of entities
     */
    public List<T> getEntities() {
        return entities;
    }

    /**
     * <ul> Returns a string representation of the entities to the caller </ul>
     * @return A string representation of the entities
     */
    @Override
    public String toString() {
        // Throws NullPointerException when entities was never populated.
        return entities.toString();
    }
}
