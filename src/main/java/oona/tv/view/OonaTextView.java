/*
 * A TextView whose typeface comes from Montserrat font resources chosen by a set of style flags.
 * The flags are read from XML attributes at construction or set through setters. Most setters then
 * call updateTypeface, which maps the current flags and font family to one font resource and
 * applies it. Underline is set directly on the paint instead of through the typeface.
 */
package oona.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.oonatv.mobile.R;

import kotlin.text.StringsKt;

import oona.tv.util2.ColorParser;
import oona.tv.util2.TypefaceLoader;

public final class OonaTextView extends AppCompatTextView {

    public static final Companion Companion = new Companion();
    private final int arialFont;
    private boolean bold;
    private int fontFamily;
    /**
     * gillSansFont is never assigned, so it stays 0, the value fontFamily starts with.
     */
    private int gillSansFont;
    private final int helveticaFont;
    private boolean italic;
    private boolean light;
    private boolean medium;
    private final int timesFont;
    private boolean underline;
    private boolean semiBold;
    private boolean thin;

    private boolean htmlFormat;

    private final void updateTypeface() {
        int fontRes = R.font.montserrat_regular;

        try {
            // Light overrides everything. Otherwise the flags only matter when the family is
            // gillSansFont, and any other family gets the regular font. The checks run in the
            // order bold, italic, semiBold, thin, medium, so bold with italic gives bold italic,
            // while semiBold with thin gives semibold.
            if (this.light) {
                fontRes = R.font.montserrat_light;
            } else if (this.fontFamily == this.gillSansFont) {
                if (this.bold) {
                    if (this.italic) {
                        fontRes = R.font.montserrat_bolditalic;
                    } else {
                        fontRes = R.font.montserrat_bold;
                    }
                } else if (this.italic) {
                    fontRes = R.font.montserrat_italic;
                } else if (this.semiBold) {
                    fontRes = R.font.montserrat_semibold;
                } else if (this.thin) {
                    fontRes = R.font.montserrat_thin;
                } else if (this.medium) {
                    fontRes = R.font.montserrat_medium;
                }
            }
            TypefaceLoader loader = TypefaceLoader.INSTANCE;
            Context context = this.getContext();
            Typeface typeface = loader.loadTypeface(context, fontRes);
            this.setTypeface(typeface);
        } catch (RuntimeException e) {
            // keep the current typeface if the font cannot be loaded
        }
    }

    private final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The indices read below follow the order of the OonaTextView styleable, and recycle
            // in finally returns the array even if a read throws.
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, oona.tv.R.styleable.OonaTextView);

            try {
                this.bold = typedArray.getBoolean(0, false);
                this.light = typedArray.getBoolean(2, false);
                // htmlFormat defaults to true when its attribute is absent, and the other flags
                // default to false.
                this.htmlFormat = typedArray.getBoolean(1, true);
                this.semiBold = typedArray.getBoolean(4, false);
                this.medium = typedArray.getBoolean(3, false);
                this.thin = typedArray.getBoolean(5, false);
            } finally {
                typedArray.recycle();
            }
        }
        // This runs even without attributes, so the default regular font is still applied.
        this.updateTypeface();
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
        this.updateTypeface();
    }

    /**
     * Sets font to view
     * <br></br>
     * List of possible values: gillSansLight (Default), arial, times, helveticaNeue
     */
    public final void setFont(String font) {
        // A case is picked by hash, and equals then confirms the exact name, since different
        // strings can share a hash. An unknown name leaves the family unchanged but still
        // refreshes the typeface.
        switch(font.hashCode()) {
            case 93081731:
                if (font.equals("arial")) {
                    this.fontFamily = this.arialFont;
                }
                break;
            case 110364486:
                if (font.equals("times")) {
                    this.fontFamily = this.timesFont;
                }
                break;
            case 1250462392:
                if (font.equals("helveticaNeue")) {
                    this.fontFamily = this.helveticaFont;
                }
                break;
            case -266822527:
                if (font.equals("gillSansLight")) {
                    this.fontFamily = this.gillSansFont;
                }
        }
        this.updateTypeface();
    }

    public final void setFontColor(String fontColor) {
        int color = ColorParser.INSTANCE.parseColor(fontColor);
        this.setTextColor(color);
    }

    public final void setFontStyle(String style) {
        if (style != null) {
            CharSequence sequence = (CharSequence) style;
            // The checks are case-sensitive substring matches, so "bu" sets bold and underline and
            // clears italic. A null style keeps all flags as they were.
            this.bold = StringsKt.contains(sequence, (CharSequence) "b", false);
            this.italic = StringsKt.contains(sequence, (CharSequence) "i", false);
            this.underline = StringsKt.contains(sequence, (CharSequence) "u", false);
            // Only the underline flag changes; the paint's other flags stay.
            this.getPaint().setUnderlineText(this.underline);
        }
        this.updateTypeface();
    }

    public final void setIsHtmlFormat(boolean htmlFormat) {
        this.htmlFormat = htmlFormat;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setSemiBold(boolean semiBold) {
        this.semiBold = semiBold;
        this.updateTypeface();
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
        this.getPaint().setUnderlineText(this.underline);
    }

    public OonaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.htmlFormat = true;
        this.arialFont = 1;
        this.timesFont = 2;
        this.helveticaFont = 3;
        // Starting at gillSansFont makes the weight and style flags take effect by default.
        this.fontFamily = this.gillSansFont;
        // In the layout editor the attributes are skipped, so no font resource is loaded there.
        boolean editMode = this.isInEditMode();
        if (!editMode) {
            this.applyAttributes(attrs);
        }
    }

    /**
     * Holds no members; its private constructor limits it to the single Companion field.
     */
    public static final class Companion {

        private Companion() {
        }
    }
}
