/*
 * Turns a color code into an Android color int.
 */
package oona.tv.util2;

import android.graphics.Color;

public final class ColorParser {
    public static final ColorParser INSTANCE = new ColorParser();

    private ColorParser() {
    }

    public final int parseColor(String colorCode) {
        // Adds a missing # so that "FF0000" is parsed as "#FF0000".
        if (!colorCode.startsWith("#"))
            colorCode = "#" + colorCode;

        return Color.parseColor(colorCode);
    }
}
