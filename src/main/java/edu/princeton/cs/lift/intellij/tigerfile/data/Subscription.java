package edu.princeton.cs.lift.intellij.tigerfile.data;

/**
 * <p> Represents a subscription service enabling notification of the status of the assignment's group and due stage.</p>
 *
 */
public class Subscription {

    /**
     * enum with several notification status
     */
    public enum Type {
        LATE_ASSIGNMENT_EMAIL("late_assignment_email"),
        NOT_DONE_EMAIL("not_done_email"),
        LEAVE_GROUP_EMAIL("leave_group_email"),
        EMPTY_GROUP_EMAIL("empty_group_email");

        /**
         * These lower-case strings are the wire names; the constant names themselves are never
         * sent.
         */
        public final String value;

        /**
         * <ul> initializes value</ul>
         *
         */
        Type(String value) {
            this.value = value;
        }


    }

    /**
     * <ul> type of notification</ul>
     *
     */
    private Type type;
}
