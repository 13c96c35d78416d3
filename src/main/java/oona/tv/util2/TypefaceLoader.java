/*
 * Loads a font resource by id and never returns null.
 */
package oona.tv.util2;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class TypefaceLoader {
    public static final TypefaceLoader INSTANCE = new TypefaceLoader();

    private TypefaceLoader() {
    }

    public final Typeface loadTypeface(Context context, int fontFamilyId) {
        Typeface typeFace = ResourcesCompat.getFont(context, fontFamilyId);
        // A null result from ResourcesCompat.getFont is replaced by Typeface.DEFAULT, so callers
        // always get a typeface to apply.
        if (typeFace == null) {
            typeFace = Typeface.DEFAULT;
        }

        return typeFace;
    }
}
