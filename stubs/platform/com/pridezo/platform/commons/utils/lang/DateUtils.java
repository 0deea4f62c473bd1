/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.utils.lang;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /** yyyyMMdd */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** HHmmss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    /** yyyyMMddHHmmss */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Parses the whole string with the first pattern that fits it exactly.
     */
    public static Date parseDate(String str, String... patterns) throws ParseException {
        if (str != null) {
            for (String pattern : patterns) {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date date = format.parse(str, position);
                if (date != null && position.getIndex() == str.length()) {
                    return date;
                }
            }
        }
        throw new ParseException("Unable to parse the date: " + str, 0);
    }
}
