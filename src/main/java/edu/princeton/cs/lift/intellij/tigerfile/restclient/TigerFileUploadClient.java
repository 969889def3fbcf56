/*
 * Sends an UploadFile as one multipart POST, with the form encoder turning its annotated fields
 * into form parts. connect returns the factory's shared upload client.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

import edu.princeton.cs.lift.intellij.tigerfile.data.UploadFile;

import feign.Headers;
import feign.RequestLine;

public interface TigerFileUploadClient {

    @RequestLine("POST /submission_files")
    @Headers("Content-Type: multipart/form-data")
    void upload(UploadFile file);

    static TigerFileUploadClient connect() {
        return TigerFileClientFactory.getInstance().getTigerFileUploadClient();
    }
}
