/*
 * Formats HTTP header dates in GMT with US day and month names, whatever the device locale.
 */
package com.dortenia.mediacenter.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

    /**
     * The HTTP date of RFC 1123, such as "Sun, 06 Nov 1994 08:49:37 GMT".
     */
    public static String format(Date date) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without this, the literal GMT in the pattern would label the device's local time.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
