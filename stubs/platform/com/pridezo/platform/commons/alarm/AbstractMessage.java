/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.alarm;

/**
 * An alarm message; only its levels are used here.
 */
public abstract class AbstractMessage {

    public enum AlarmLevel {
        NORMAL, IMPORTANT, CRITICAL
    }
}
