/*
 * Feign interface for endpoints whose bodies are read raw: text content comes back as a String and
 * zip archives as a byte[], since this client has no JSON decoder. connect returns the factory's
 * shared instance.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * These headers are sent by every method of the interface.
 */
@Headers({ "Content-Type: application/octet-stream", "Accept: */*" })
public interface TigerFileDownloadClient {

    @RequestLine("GET /submission_files/{id}/download")
    String getSubmissionFileContent(@Param("id") Integer id);

    @RequestLine("GET /assignments/{id}/runscript")
    String checkSubmitted(@Param("id") Integer id);

    @RequestLine("GET /assignments/{assignmentId}/users/{userId}/runscript/{fileId}")
    String getSubmittedListItemContent(@Param("assignmentId") Integer assignmentId, @Param("userId") Integer userId,@Param("fileId") String fileId);

    @RequestLine("GET /assignments/{assignmentId}/submission_files/zip")
    byte[] getAssignmentSubmissionFilesZip(@Param("assignmentId") Integer assignmentId);
    
    @RequestLine("GET /assignment_files/{id}/download")
    byte[] getAssignmentZip (@Param("id") Integer id);

    static TigerFileDownloadClient connect() {
        return TigerFileClientFactory.getInstance().getTigerFileDownloadClient();
    }
}
