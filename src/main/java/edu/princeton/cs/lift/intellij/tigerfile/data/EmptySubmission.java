package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p> Represents an empty submission for a user and an assignment </p>
 *
 */
public class EmptySubmission {
    /**
     * Entries are built from full Membership objects by createMembershipListForEmptySubmission,
     * which sends only the user ID and flags.
     */
    private List<Membership.MembershipForEmptySubmission> memberships;
    private Integer user;
    private Integer assignment;
    @SerializedName("not_done")
    private Boolean isNotDone;
    @SerializedName("refresh_assignment")
    private Boolean refreshAssignment;
    
    /**
     * <ul> Initializes the memberships, user ID, assignment ID, and not-done status. It also sets {@link #refreshAssignment} to be true </ul>
     *
     */
    public EmptySubmission(List<Membership.MembershipForEmptySubmission> memberships, Integer user, Integer assignment, Boolean isNotDone) {
        this.memberships = memberships;
        this.user = user;
        this.assignment = assignment;
        this.isNotDone = isNotDone;
        // Always true for every instance built here, so each request carries the
        // refresh_assignment flag set.
        this.refreshAssignment = true;
    }
}
