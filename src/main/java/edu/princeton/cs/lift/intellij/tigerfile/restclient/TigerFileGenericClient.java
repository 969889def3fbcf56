/*
 * Feign interface for the JSON endpoints: request bodies are written and responses read through
 * Gson, and endpoints that return many items wrap them in Entities. connect returns the factory's
 * shared instance, which adds the bearer token and maps error statuses to TigerFileClientError
 * types.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

import edu.princeton.cs.lift.intellij.tigerfile.data.Assignment;
import edu.princeton.cs.lift.intellij.tigerfile.data.CheckSubmittedListItem;
import edu.princeton.cs.lift.intellij.tigerfile.data.Course;
import edu.princeton.cs.lift.intellij.tigerfile.data.Dropbox;
import edu.princeton.cs.lift.intellij.tigerfile.data.EmptySubmission;
import edu.princeton.cs.lift.intellij.tigerfile.data.Entities;
import edu.princeton.cs.lift.intellij.tigerfile.data.Membership;
import edu.princeton.cs.lift.intellij.tigerfile.data.Role;
import edu.princeton.cs.lift.intellij.tigerfile.data.Semester;
import edu.princeton.cs.lift.intellij.tigerfile.data.Submission;
import edu.princeton.cs.lift.intellij.tigerfile.data.User;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

@Headers("Content-Type: application/json")
public interface TigerFileGenericClient {

    @RequestLine("GET /courses")
    Entities<Course> getCourses();

    @RequestLine("GET /courses/{courseId}")
    Course getCourseByCourseId(@Param("courseId") Integer courseId);

    @RequestLine("GET /assignments")
    Entities<Assignment> getAssignments();

    @RequestLine("GET /assignments/search?dropbox={dropbox}")
    Entities<Assignment> getAssignmentsByDropboxName(@Param("dropbox") String dropbox);

    @RequestLine("GET /assignments/search?assignment={assignment}")
    Entities<Assignment> getAssignmentsByAssignmentName(@Param("assignment") String assignment);

    @RequestLine("GET /assignments/{assignmentId}")
    Assignment getAssignmentByAssignmentId(@Param("assignmentId") Integer assignmentId);

    /**
     * Uses the same search path as the two methods above, but the response is decoded as one
     * Assignment rather than an Entities list.
     */
    @RequestLine("GET /assignments/search?dropbox={dropbox}&assignment={assignment}")
    Assignment getAssignmentByDropboxNameAndAssignmentName(@Param("dropbox") String dropbox,
                                                           @Param("assignment") String assignment);

    /**
     * The response is decoded as a single Submission, not a list.
     */
    @RequestLine("GET /submissions/search?dropbox={dropbox}&assignment={assignment}")
    Submission getSubmissionsByDropboxNameAndAssignmentName(@Param("dropbox") String dropbox,
                                                            @Param("assignment") String assignment);

    /**
     * The EmptySubmission is sent as the JSON body, and the created submission is read back from
     * the response.
     */
    @RequestLine("POST /submissions")
    Submission createEmptySubmission(EmptySubmission emptySubmission);

    /**
     * Both updateSubmission overloads use the same path; the compile-time type of the body picks
     * the overload and so the JSON shape that is sent.
     */
    @RequestLine("PUT /submissions/{submissionId}")
    Submission updateSubmission(Submission.SubmissionForUpdate submission, @Param("submissionId") String submissionId);

    @RequestLine("PUT /submissions/{submissionId}")
    Submission updateSubmission(Submission.SubmissionForUpdateNotDone submission,
                                @Param("submissionId") String submissionId);

    /**
     * Returns nothing, so a failure status surfaces only as an exception from the error decoder.
     */
    @RequestLine("DELETE /submission_files/{id}")
    void deleteSubmissionFile(@Param("id") Integer id);

    @RequestLine("GET /dropboxes")
    Entities<Dropbox> getDropboxes();

    @RequestLine("GET /dropboxes/{dropboxId}")
    Dropbox getDropboxById(@Param("dropboxId") Integer dropboxId);

    /**
     * With Object as the type, Gson yields generic maps, lists and numbers rather than a model
     * class.
     */
    @RequestLine("GET /assignments/{assignmentId}/groups")
    Object getGroupsByAssignmentId(@Param("assignmentId") Integer assignmentId);

    @RequestLine("GET /dropboxes/{dropboxId}/groups")
    String getGroupsByDropboxId(@Param("dropboxId") Integer dropboxId);

    @RequestLine("GET /users/{userId}/groups")
    String getGroupsByUserId(@Param("userId") Integer userId);

    @RequestLine("GET /assignments/{assignmentId}/users/{userId}/groups")
    String getGroupsByAssignmentIdAndUserId(@Param("assignmentId") Integer assignmentId,
                                            @Param("userId") Integer userId);

    @RequestLine("GET /dropboxes/{dropboxId}/users/{userId}/groups")
    Entities<?> getGroupsByDropboxIdAndUserId(@Param("dropboxId") Integer dropboxId,
                                                   @Param("userId") Integer userId);



    @RequestLine("GET /dropboxes/{dropboxId}/users")
    Entities<User> getUsersByDropboxId(@Param("dropboxId") Integer dropboxId);

    @RequestLine("GET /dropboxes/{dropboxId}/users/{userId}/memberships")
    Membership getMembershipByDropboxIdAndUserId(@Param("dropboxId") Integer dropboxId,
                                                       @Param("userId") Integer userId);

    @RequestLine("GET /assignments/{assignmentId}/users/{userId}/memberships")
    Membership getMembershipByAssignmentIdAndUserId(@Param("assignmentId") Integer assignmentId,
                                                    @Param("userId") Integer userId);

    /**
     * Submission ids are strings here, as in updateSubmission, while the other ids are Integer.
     */
    @RequestLine("GET /submissions/{submissionId}/memberships")
    Entities<Membership> getMembershipBySubmissionId(@Param("submissionId") String submissionId);

    @RequestLine("GET /assignments/{assignmentId}/memberships")
    Entities<Membership> getMembershipsByAssignmentId(@Param("assignmentId") Integer assignmentId);


    @RequestLine("GET /roles")
    Entities<Role> getRoles();

    @RequestLine("GET dropboxes/{dropboxId}/roles")
    Entities<Role> getRolesByDropboxId(@Param("dropboxId") Integer dropboxId);

    @RequestLine("GET /semesters")
    Entities<Semester> getSemesters();

    @RequestLine("GET /semesters/{semesterId}")
    Semester getSemestersBySemesterId(@Param("semesterId") Integer semesterId);

    @RequestLine("GET /users/{userId}")
    User getUserByUserId (@Param("userId") Integer userId);
    
    @RequestLine("GET /assignments/{assignmentId}/users/{userId}/runscripts")
    Entities<CheckSubmittedListItem> getCheckSubmittedList(@Param("assignmentId") Integer assignmentId, @Param("userId") Integer userId);

    /**
     * Like deleteSubmissionFile, returns nothing and reports a failure by exception.
     */
    @RequestLine("DELETE /memberships/{id}")
    void deleteMemberships(@Param("id") Integer id);

    /**
     * Returns the factory's current client, so a client replaced through the factory setter is the
     * one later calls use.
     */
    static TigerFileGenericClient connect() {
        return TigerFileClientFactory.getInstance().getTigerFileGenericClient();
    }
}
