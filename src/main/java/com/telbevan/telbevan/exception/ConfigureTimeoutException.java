/*
 * A checked exception, created only without arguments, that always carries the same
 * configure-timeout message.
 */
package com.telbevan.telbevan.exception;

public final class ConfigureTimeoutException extends Exception {

	private static final long serialVersionUID = 7358028322497509051L;

	private static String message = "Configure timeout exception";

	public ConfigureTimeoutException() {
		super(message);
	}

}
