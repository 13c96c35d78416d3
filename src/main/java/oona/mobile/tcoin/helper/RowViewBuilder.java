package oona.mobile.tcoin.helper;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import oona.tv.network.response.gift.Padding;
import oona.tv.network.response.gift.Row;
import oona.tv.view.OonaTextView;

/**
 * Builds the views of a detail tab's content rows, in order, into a vertical layout. A row of
 * type "image" shows the picture at its url across the full width; any other row with text shows
 * that text (HTML allowed) in the row's font colour, size (sp) and style. Rows with neither, such
 * as videos, add nothing. Padding is given in dp, a missing side counting as 0.
 */
public class RowViewBuilder {

    private final Activity activity;

    private RowViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static RowViewBuilder from(Activity activity) {
        return new RowViewBuilder(activity);
    }

    /**
     * A null list adds nothing.
     */
    public void addRows(List<Row> rows, LinearLayout layout) {
        if (rows == null) {
            return;
        }
        for (Row row : rows) {
            View view = buildRow(row);
            if (view != null) {
                applyPadding(view, row.getPadding());
                layout.addView(view, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private View buildRow(Row row) {
        if ("image".equals(row.getType()) && row.getUrl() != null) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (ContextHelper.isValid(activity)) {
                Glide.with(activity).load(row.getUrl()).into(image);
            }
            return image;
        }
        if (row.getText() == null) {
            return null;
        }
        OonaTextView text = new OonaTextView(activity, null);
        text.setText(HtmlCompat.fromHtml(row.getText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        if (row.getFontColor() != null && !row.getFontColor().isEmpty()) {
            text.setFontColor(row.getFontColor());
        }
        Float size = parseSize(row.getFontSize());
        if (size != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        text.setFontStyle(row.getFontStyle());
        return text;
    }

    private static Float parseSize(String fontSize) {
        if (fontSize == null) {
            return null;
        }
        try {
            return Float.parseFloat(fontSize.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void applyPadding(View view, Padding padding) {
        if (padding == null) {
            return;
        }
        view.setPadding(dp(padding.getLeft()), dp(padding.getTop()), dp(padding.getRight()), dp(padding.getBottom()));
    }

    private int dp(Integer value) {
        return value == null ? 0 : Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
