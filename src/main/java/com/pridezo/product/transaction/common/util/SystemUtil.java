package com.pridezo.product.transaction.common.util;

import com.pridezo.platform.commons.utils.lang.DateUtils;

import java.util.UUID;

public final class SystemUtil {

    private SystemUtil() {
    }

    /**
     * A new flow id: the time, then a random part.
     */
    public static String getSystemFlowId() {
        return DateUtils.getCurrentDateTime() + UUID.randomUUID().toString().replace("-", "");
    }
}
