/*
 * A checked exception with one fixed message; the probe threads report it through
 * ProbeCallback.onFailed.
 */
package com.telbevan.telbevan.exception;

public final class NoResponseException extends Exception {

	private static final long serialVersionUID = -1854230288200786553L;

	private static String message = "No information was received within 6 seconds";

	public NoResponseException() {
		super(message);
	}

}
