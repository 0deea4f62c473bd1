/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.id.utils;

import com.pridezo.platform.commons.utils.web.InetUtils;

public final class IPUtils {

    private IPUtils() {
    }

    /**
     * An IPv4 address of this host.
     */
    public static String getLocalIp() {
        return InetUtils.getLocalIpByNetCard();
    }
}
