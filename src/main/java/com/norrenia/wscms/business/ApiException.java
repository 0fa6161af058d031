package com.norrenia.wscms.business;

/**
 * A failed call to the content server, or a reply that could not be read.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(Throwable cause) {
		// The message is the cause's own message and may be null.
		super(cause.getMessage(), cause);
	}

	/** The throwable itself when it is already an ApiException, else wrapped in one. */
	public static ApiException exception(Throwable e) {
		// Returns an ApiException unchanged so it is never wrapped twice.
		if (e instanceof ApiException)
			return (ApiException) e;
		return new ApiException(e);
	}

	public static ApiException error(String message) {
		return new ApiException(message);
	}
}
