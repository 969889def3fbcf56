/*
 * Unchecked error for a failed server call, holding the reason text.
 */
package edu.princeton.cs.lift.intellij.tigerfile.restclient;

public class TigerFileClientError extends RuntimeException {

	public TigerFileClientError(String reason) {
		super(reason);
	}

}
