/*
 * Shows tooltips through a single static PopupWindow, so opening a new one closes any other. show
 * checks that the activity is alive and the anchor attached, builds a padded text view and keeps
 * it as current. A detach listener on the anchor closes the popup when the anchor leaves its
 * window. The popup's dismiss listener removes that listener and clears current.
 */
package oona.mobile.tcoin.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oonatv.mobile.R;

/**
 * One tooltip at a time: a short text in a coloured box just below a view. A new tooltip replaces
 * the one shown; a tap on it, a touch outside it or dismiss() closes it.
 */
public final class TooltipHelper {

    /**
     * The only tooltip on screen, or null; it is static, so one tooltip is shared across all
     * activities.
     */
    private static PopupWindow current;

    private TooltipHelper() {
    }

    /**
     * In the app's red.
     */
    public static void show(Activity activity, String text, View anchor) {
        show(activity, text, R.color.oona_red, anchor);
    }

    public static void show(Activity activity, String text, int colorRes, final View anchor) {
        // The old tooltip closes even when the checks below stop the new one from showing.
        dismiss();
        // A null window token means the anchor is not attached, and showAsDropDown needs an
        // attached anchor.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // 8dp in pixels, e.g. 16 at density 2.
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        TextView content = new TextView(activity);
        content.setText(text);
        content.setTextColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(activity.getResources().getColor(colorRes));

        final PopupWindow popup = new PopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets touches outside the popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popup.dismiss();
            }
        };
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.removeOnAttachStateChangeListener(detachListener);
                // The check keeps an older popup that closes late from clearing a newer current
                // one.
                if (current == popup) {
                    current = null;
                }
            }
        });
        current = popup;
        anchor.addOnAttachStateChangeListener(detachListener);
        popup.showAsDropDown(anchor);
    }

    /**
     * Does nothing when no tooltip is shown.
     */
    public static void dismiss() {
        PopupWindow popup = current;
        // Cleared before dismissing, so the dismiss listener finds it is no longer current.
        current = null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
