/*
 * Error type used for HTTP 4xx responses.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

public class TigerFileClientError4xx extends TigerFileClientError {

	public TigerFileClientError4xx(String reason) {
		super(reason);
	}

}
