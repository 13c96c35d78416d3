package oona.mobile.tcoin.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Re-formats date strings from the server, e.g. "2019-08-17 20:00:00" read as
 * "yyyy-MM-dd HH:mm:ss" and written as "MMM dd" gives "Aug 17". Both patterns use the default
 * locale and time zone.
 */
public final class DateFormatHelper {

    private DateFormatHelper() {
    }

    /**
     * A null date gives ""; a date that does not match inputPattern is returned unchanged.
     */
    public static String format(String date, String inputPattern, String outputPattern) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(inputPattern, Locale.getDefault()).parse(date);
            if (parsed == null) {
                return date;
            }
            return new SimpleDateFormat(outputPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDate(String date, String inputPattern, String outputPattern) {
        return format(date, inputPattern, outputPattern);
    }
}
