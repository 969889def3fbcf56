package edu.princeton.cs.lift.intellij.tigerfile.data;

import com.google.gson.annotations.SerializedName;
import com.intellij.ide.util.gotoByName.ChooseByNameItem;
import com.intellij.openapi.project.Project;

import java.util.List;

/**
 * User record deserialized by Gson; the group dialog lists users by user name, with the full name
 * as description.
 */
public class User implements ChooseByNameItem {
    /**
     * A boxed Integer, so ids are compared with equals; == would compare the objects.
     */
    private Integer id;
    private String username;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String getName() {
        return username;
    }

    @Override
    public String getDescription() {
        // A missing name part prints as "null", since string concatenation renders a null that
        // way.
        return firstName + " " + lastName;
    }

    /**
     * The user of the role selected for the project's assignment, as Membership.getSelf matches it.
     */
    public static User getSelf(Project project) {
        return UserCache.getInstance().getAssignment(project).getSelectedRole().getUser();
    }

    /**
     * Removes, in place, the current user and every user who already has a membership in the
     * assignment, which leaves the users who are free to join a group.
     */
    public static void cleanUpUserListForGroup(Project project, List<User> users, List<Membership> memberships) {
        Integer selfId = getSelf(project).getId();
        // Each user is checked against every membership, so the cost grows as users times
        // memberships.
        users.removeIf(user -> user.getId().equals(selfId)
            || memberships.stream().anyMatch(membership -> membership.getUser().getId().equals(user.getId())));
    }

    /**
     * Shown in member lists, for example "Ann Lee (alee)".
     */
    @Override
    public String toString() {
        return getDescription() + " (" + username + ")";
    }
}
