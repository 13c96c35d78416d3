/*
 * Converts dp to pixels using the system Resources density, so no Context is needed; the int
 * version truncates, so 10 dp at density 2.625 gives 26.
 */
package oona.tv.util;

import android.content.res.Resources;

public final class DimensionUtilsKt {
    public static final float dpToPx(float dp) {
        Resources resources = Resources.getSystem();
        return (dp * resources.getDisplayMetrics().density);
    }

    public static final int dpToPx(int dp) {
        Resources resources = Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density);
    }
}
