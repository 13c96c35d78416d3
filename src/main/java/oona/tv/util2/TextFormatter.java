/*
 * Formats point totals for display with thousands grouping.
 */
package oona.tv.util2;

import android.text.TextUtils;

import java.text.DecimalFormat;

public final class TextFormatter {
    public static final TextFormatter INSTANCE = new TextFormatter();
    private static final TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;

    private TextFormatter() {
    }

    public final String formatPoints(int points) {
        // The #,### pattern groups digits by three, e.g. 1234567 gives "1,234,567"; the separator
        // character follows the default locale.
        String formatted = new DecimalFormat("#,###").format((double) points);

        return formatted;
    }
}
