/*
 * Holds one role record for a user: the user, the dropbox, whether the role is instructor or
 * student, a precept string and a list of subscriptions. Apart from setUser, it exposes only
 * getters, so the other fields keep whatever values they were given when the object was built.
 */
package edu.princeton.cs.lift.intellij.tigerfile.data;

import java.util.List;

/**
 * <ul> Represents a user's role, with information regarding user, role type, dropbox, precept, and subscriptions.</ul>

 */
public class Role {
    private Integer id;
    private User user;
    private Dropbox dropbox;
    private Type role;
    private String precept;

    /**
     * Has no access modifier, so other classes in this package can read or replace it without
     * going through getSubscriptions.
     */
    List<Subscription> subscriptions;

    public enum Type {
        ROLE_INSTRUCTOR, ROLE_STUDENT
    }

    @Override
    public String toString() {
        return "Role{" +
                "id=" + id +
                ", user=" + user +
                ", dropbox=" + dropbox +
                ", role=" + role +
                ", precept='" + precept + '\'' +
                ", subscriptions=" + subscriptions +
                '}';
    }

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public Dropbox getDropbox() {
        return dropbox;
    }

    public Type getRole() {
        return role;
    }

    public String getPrecept() {
        return precept;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    /**
     * The only mutator, so the user is the one field that can be swapped after the object is
     * built.
     */
    public void setUser(User user) {
        this.user = user;
    }

}
