package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>Represents a membership entity that exists iff a user-submission pair exists</ul>
 * <p>
 * Longer explanation: It is possible to have a user and a submission without a membership, but it is not possible to have a membership without a user and a submission.
 */
public class Membership {
    private static final Logger LOG = Logger.getInstance(Membership.class);
    private Integer id;
    private User user;
    private Submission submission;
    private Boolean confirmed;
    private Boolean notified;

    /**
     * Every conversion needs a non-null user, because the nested constructors call
     * getUser().getId().
     */
    public MembershipForSubmissionUpdate toMembershipForSubmissionUpdate(Integer assignmentId) {
        return new MembershipForSubmissionUpdate(this, assignmentId);
    }

    public MembershipForEmptySubmission toMembershipForEmptySubmission(Integer assignmentId) {
        return new MembershipForEmptySubmission(this, assignmentId);
    }

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public Submission getSubmission() {
        return submission;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public Boolean getNotified() {
        return notified;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setNotified(Boolean notified) {
        this.notified = notified;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * <ul>Represents a user, its membership status, and an assignment associated with the membership</ul>
     *
     */
    public static class MembershipForEmptySubmission {
        private Integer user;
        private Boolean confirmed;
        private Boolean notified;
        Integer assignment;

        /**
         * <ul> Parameterized constructor assigning the param values to the attributes of this membership object </ul>
         *
         * @param user User associated with the membership
         * @param confirmed Confirmation status of the membership
         * @param notified Notification status of the membership
         * @param assignmentId ID of the assignment associated with the membership
         */
        public MembershipForEmptySubmission(Integer user, Boolean confirmed, Boolean notified, Integer assignmentId) {
            this.user = user;
            this.confirmed = confirmed;
            this.notified = notified;
            this.assignment = assignmentId;
        }

        /**
         * <ul> Parameterized constructor assigning the param values to the attributes of this membership object </ul>
         *
         * @param membership Instance of the Membership entity
         * @param assignmentId ID of the assignment associated with the entity
         */
        public MembershipForEmptySubmission(Membership membership, Integer assignmentId) {
            // Only the user ID is sent; a membership whose user is null throws here.
            this.user = membership.getUser().getId();
            this.confirmed = membership.getConfirmed();
            this.notified = membership.getNotified();
            this.assignment = assignmentId;
        }
    }

    /**
     * Creates a list of {@link MembershipForEmptySubmission} instances from a list of Membership instances and an assignment ID
     *
     * @param membershipList List of memberships
     * @param assignmentId ID of the assignment associated with the memberships in the list
     * @return {@link List} of {@link MembershipForEmptySubmission} instances
     */
    public static List<MembershipForEmptySubmission> createMembershipListForEmptySubmission(List<Membership> membershipList, Integer assignmentId) {
        List<MembershipForEmptySubmission> memberships = new ArrayList<>();
        for (Membership membership : membershipList) {
            memberships.add(membership.toMembershipForEmptySubmission(assignmentId));
        }
        return memberships;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Unboxing throws when confirmed is null, so memberships must have confirmed set before
        // printing.
        sb.append(user.toString()).append(confirmed ? " (confirmed)" : " (not confirmed)");

        return sb.toString();
    }

    public String toDebugString() {
        return "Membership{" +
                "id=" + id +
                ", user=" + user +
                ", submission=" + submission +
                ", confirmed=" + confirmed +
                ", notified=" + notified +
                '}';
    }

    /**
     * <ul> Initializes a new group with the current user (not blank group). The current user's membership is initially confirmed and notified</ul>
     *
     * @param project The current project
     * @return A new group containing the current user's confirmed and notified membership
     */
    public static List<Membership> createNewGroupIncludeSelf(Project project) {
        List<Membership> group = new ArrayList<>();

        // The id and submission stay null, so this membership exists only on the client until the
        // server assigns them.
        Membership newMembership = new Membership();
        newMembership.setUser(User.getSelf(project));
        newMembership.setConfirmed(true);
        newMembership.setNotified(true);
        group.add(newMembership);

        return group;
    }

    /**
     * A newly added member starts unconfirmed and unnotified, unlike the creator made by
     * createNewGroupIncludeSelf.
     */
    public static void addUserToGroup(User user, List<Membership> group) {
        Membership newMembership = new Membership();
        newMembership.setUser(user);
        newMembership.setNotified(false);
        newMembership.setConfirmed(false);
        group.add(newMembership);
    }

    /**
     * <ul>Represents a user, its membership status, and an assignment associated with the membership</ul>
     *
     */
    public static class MembershipForSubmissionUpdate {
        private Integer id;
        private Integer user;
        private Submission submission;
        private Boolean confirmed;
        private Boolean notified;
        private Integer assignment;

        /**
         * <ul> Parameterized constructor initializing the attributes of the object with the attributes of the passed-in membership object</ul>
         *
         * @param membership Instance of the membership class - which represents a user-submission pair
         * @param assignment ID of the assignment associated with the instance
         */
        public MembershipForSubmissionUpdate(Membership membership, Integer assignment) {
            this.id = membership.getId();
            user = membership.getUser().getId();
            submission = membership.getSubmission();
            confirmed = membership.getConfirmed();
            notified = membership.getNotified();
            this.assignment = assignment;
        }

        /**
         * toString() method of the class
         *
         * @return String representation of the MembershipForSubmissionUpdate instance
         */
        @Override
        public String toString() {
            return "MembershipForSubmissionUpdate{" +
                    "id=" + id +
                    ", user=" + user +
                    ", submission=" + submission +
                    ", confirmed=" + confirmed +
                    ", notified=" + notified +
                    '}';
        }
    }

    /**
     * <ul> Creates a list of {@link MembershipForSubmissionUpdate} instances from a list of Membership instances and an assignment ID </ul>
     *
     * @param membershipList List of memberships
     * @param assignmentId ID of the assignment associated with the memberships in the list
     * @return {@link List} of {@link MembershipForSubmissionUpdate} instances
     */
    public static List<MembershipForSubmissionUpdate> createMembershipListForSubmissionUpdate(List<Membership> membershipList, Integer assignmentId) {
        List<MembershipForSubmissionUpdate> memberships = new ArrayList<>();
        for (Membership membership : membershipList) {
            memberships.add(membership.toMembershipForSubmissionUpdate(assignmentId));
        }
        return memberships;
    }

    /**
     * <ul> Returns the group members as a string, one per line, leaving out the current user unless requested</ul>
     *
     * @param project The current project
     * @param memberships Memberships of the group
     * @param isIncludeSelf Whether the current user is listed
     * @return String listing the group members
     */
    public static String membershipsListToString(Project project, List<Membership> memberships, boolean isIncludeSelf) {
        User self = User.getSelf(project);
        // The result always starts with a newline, so an empty list still yields "\n".
        StringBuilder sb = new StringBuilder("\n");
        for (Membership membership : memberships) {
            // Compares by boxed equals, not ==, so IDs above the Integer cache range still match.
            boolean isSelf = membership.getUser().getId().equals(self.getId());
            if (!isSelf || isIncludeSelf) {
                sb.append(membership.toString()).append('\n');
            }
        }

        return sb.toString();
    }

    /**
     * Finds the membership of the current user
     *
     * @param project The current project
     * @return {@link Membership} of the current user, or null if none is found
     */
    public static Membership getSelf(Project project) {
        AssignmentCache assignmentCache = UserCache.getInstance().getAssignment(project);
        Role selectedRole = assignmentCache.getSelectedRole();
        List<Membership> memberships = assignmentCache.getMemberships();

        //checks if any null exists
        if (selectedRole == null || selectedRole.getUser() == null || memberships == null) {
            return null;
        }

        //gets user ID
        Integer userId = selectedRole.getUser().getId();

        //checks if any user ID matches
        for (Membership m : memberships) {
            // Returns the first match; a user listed twice always resolves to the earlier entry.
            if (m.getUser().getId().equals(userId)) {
                return m;
            }
        }

        return null;
    }
}
