/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.exception;

/**
 * A business failure; the message carries the ${code}text built by ErrorBuilderTool.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
