/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.utils.lang;

import java.util.UUID;

public final class UUIDUtils {

    private UUIDUtils() {
    }

    public static UUID randomUUID() {
        return UUID.randomUUID();
    }
}
