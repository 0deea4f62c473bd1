package com.pridezo.product.transaction.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /** yyyy-MM-dd */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * yyyyMMddHHmmss of n hours before now; a negative n is after now.
     */
    public static String beforeNHourToNowDate(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -n);
        return new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
    }

    /**
     * The date text in another pattern.
     */
    public static String dateStringPattern(String date, String fromPattern, String toPattern) throws ParseException {
        return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
    }
}
