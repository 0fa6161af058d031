package com.norrenia.core.exception;

/**
 * A failed request or an unusable answer. For an HTTP error the message holds the status code
 * and the body ("HTTP 401 {...}"); for a network failure it holds the cause's text
 * ("java.net.ConnectException: ..."), which callers turn into a user message.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    /**
     * Wraps a network failure; the message then becomes the cause's toString, e.g.
     * "java.net.ConnectException: ...".
     */
    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
