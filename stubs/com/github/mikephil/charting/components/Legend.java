// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), a library no
// registry serves. It keeps the settings the code makes; the chart stand-in draws no legend (the
// only caller turns it off).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private int textColor;
    private Typeface typeface;
    private float textSize;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private boolean enabled = true;
    private boolean wordWrapEnabled;

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    /**
     * Stores the size as given, unlike MPAndroidChart, which clamps it to 6 to 24 and converts it
     * from dp to pixels; nothing here reads it.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
