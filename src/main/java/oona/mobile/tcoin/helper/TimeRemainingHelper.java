package oona.mobile.tcoin.helper;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Turns a number of seconds into a short remaining-time text such as "1d 02h 03m 04s". Units with
 * nothing before them are left out ("05m 09s" is written as "5m 09s"), and numbers are written in
 * the locale of the given context.
 */
public final class TimeRemainingHelper {

    private static final String[] UNIT_SUFFIXES = {"d", "h", "m", "s"};

    private TimeRemainingHelper() {
    }

    /**
     * The countdown text of the bid list and its CountdownHelper: up to all four units, padded.
     */
    public static String format(Context context, int seconds) {
        return formatRemaining(context, seconds, 4, true);
    }

    /**
     * The coarse text of the redeem dialog, e.g. "30d" or "3d 4h".
     */
    public static String formatTimeLeft(Context context, int seconds) {
        return formatRemaining(context, seconds, 2, false);
    }

    /**
     * Writes at most maxUnits units, starting from the largest that is not zero (seconds when all
     * are zero); with padded, every unit after the first has two digits. 90061 seconds with 4 units
     * padded gives "1d 01h 01m 01s", with 2 units unpadded "1d 1h". Negative values count as 0.
     */
    public static String formatRemaining(Context context, int seconds, int maxUnits, boolean padded) {
        long remaining = Math.max(0, seconds);
        long[] values = {
                remaining / 86400,
                remaining % 86400 / 3600,
                remaining % 3600 / 60,
                remaining % 60
        };
        int first = 0;
        while (first < values.length - 1 && values[first] == 0) {
            first++;
        }
        Locale locale = locale(context);
        StringBuilder text = new StringBuilder();
        int last = Math.min(values.length, first + Math.max(1, maxUnits));
        for (int i = first; i < last; i++) {
            if (i > first) {
                text.append(' ');
            }
            String pattern = padded && i > first ? "%02d" : "%d";
            text.append(String.format(locale, pattern, values[i])).append(UNIT_SUFFIXES[i]);
        }
        return text.toString();
    }

    private static Locale locale(Context context) {
        if (context != null && !ConfigurationCompat.getLocales(context.getResources().getConfiguration()).isEmpty()) {
            return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        }
        return Locale.getDefault();
    }
}
