/*
 * Error type used for HTTP 5xx responses.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

public class TigerFileClientError5xx extends TigerFileClientError {

	public TigerFileClientError5xx(String reason) {
		super(reason);
	}

}
