/*
 * Maps a numeric style to a bundled Montserrat font resource, and can swap the platform's system
 * font map for a supplied one through reflection.
 */
package oona.tv.util2;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.oonatv.mobile.R;

import java.lang.reflect.Field;
import java.util.Map;

public class FontLoader {
    /**
     * Loads the chosen font through ResourcesCompat with the given context.
     */
    public static Typeface resolveFont(int style, Context context) {
        // style index selects a Montserrat font resource; anything else falls back to regular
        int fn;
        switch (style) {
            case 0:
                fn = R.font.montserrat_bold;
                break;
            case 1:
                fn = R.font.montserrat_bolditalic;
                break;
            case 2:
                fn = R.font.montserrat_italic;
                break;
            case 4:
                fn = R.font.montserrat_light;
                break;
            case 6:
                fn = R.font.montserrat_thin;
                break;
            case 7:
                fn = R.font.montserrat_medium;
                break;
            case 9:
                fn = R.font.montserrat_semibold;
                break;
            // Styles 3, 5 and 8, and any other unlisted value including negatives, get regular.
            default:
                fn = R.font.montserrat_regular;
                break;
        }

        return ResourcesCompat.getFont(context, fn);
    }

    /**
     * Replaces Typeface's static sSystemFontMap with the given map; null is the target because the
     * field is static, and access is reset after the write.
     */
    public static void injectSystemFonts(Map<String, Typeface> customFonts) {
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            field.set(null, customFonts);
            field.setAccessible(false);
        } catch (Exception e) {
            AppLog.logger.logErrorDecorated("Can not set custom fonts " + e.getMessage());
            e.printStackTrace();
        }
    }
}
