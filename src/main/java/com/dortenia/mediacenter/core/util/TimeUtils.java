/*
 * Converts between milliseconds and AVTransport time strings.
 */
package com.dortenia.mediacenter.core.util;

/**
 * Time strings of UPnP AVTransport, "H+:MM:SS[.F+]".
 */
public final class TimeUtils {

    /**
     * 3725000 gives "01:02:05".
     */
    public static String formatTime(int millis) {
        // Fractions of a second are cut off and hours are not wrapped: 90000000 ms gives
        // "25:00:00".
        int seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Milliseconds of "H+:MM:SS[.F+]"; 0 for null or a value of another form.
     */
    public static int parseTime(String time) {
        if (time == null || !time.trim().matches("\\d+:\\d{1,2}:\\d{1,2}(\\.\\d+)?")) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        // The seconds part may carry a fraction: "0:01:02.5" gives 60*1000 + round(2.5*1000) =
        // 62500.
        double seconds = Double.parseDouble(parts[2]);
        return (Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60) * 1000
                + (int) Math.round(seconds * 1000);
    }
}
