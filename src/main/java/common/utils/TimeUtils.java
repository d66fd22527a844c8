package common.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * A position in milliseconds as m:ss, or h:mm:ss from an hour on; a position before the start
     * shows as 0:00.
     */
    public static String formatTime(int milliseconds) {
        // Negatives clamp to 0. Example: 3723000 ms is 3723 s and shows as 1:02:03; 59999 ms shows
        // as 0:59.
        int seconds = Math.max(0, milliseconds) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
