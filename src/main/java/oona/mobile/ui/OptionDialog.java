/*
 * A configurable dialog built on a caller-chosen layout that supplies a title, a message and two
 * buttons by ID. The constructor inflates the layout through initLayout. Callers then chain
 * setTitleAndMessage, setFirstButton, setSecondButton and withCancelable, each returning the
 * dialog. A view missing from the layout stays null and every setter skips it, so layouts lacking
 * a title or second button still work.
 */
package oona.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.oonatv.mobile.R;

import oona.tv.util.LocaleManager;

public final class OptionDialog extends Dialog implements View.OnClickListener {
    /**
     * Null when the layout lacks the matching ID; every use below is null-checked.
     */
    private TextView firstButton;
    private TextView messageView;
    private TextView secondButton;
    private TextView titleView;

    public OptionDialog(Context context, int resId) {
        super(context);
        initLayout(resId);
    }

    /**
     * Takes a Spanned message so styling spans survive; the String overload sets plain text.
     */
    public final OptionDialog setTitleAndMessage(String title, Spanned msg) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
        TextView textView2 = this.messageView;
        if (textView2 != null) {
            textView2.setText(msg);
        }
        return this;
    }

    public final OptionDialog setFirstButton(String text, View.OnClickListener listener, boolean dismissOnClick, boolean selected) {
        TextView textView = this.firstButton;
        if (textView != null) {
            // Buttons stay as the layout defines them until configured here, which makes them
            // visible.
            textView.setVisibility(View.VISIBLE);
        }
        TextView textView2 = this.firstButton;
        if (textView2 != null) {
            textView2.setText(text);
        }
        TextView textView3 = this.firstButton;
        if (textView3 != null) {
            final boolean shouldDismiss = dismissOnClick;
            final View.OnClickListener clickListener = listener;
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismissal happens before the listener runs, so the listener sees the dialog
                    // already closed. With a null listener the click only dismisses, or does
                    // nothing when shouldDismiss is false.
                    if (shouldDismiss) {
                        OptionDialog.this.dismiss();
                    }
                    View.OnClickListener onClickListener = clickListener;
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            });
        }
        // Only sets the selected state; passing false leaves an earlier selection in place.
        if (selected) {
            TextView textView4 = this.firstButton;
            if (textView4 != null) {
                textView4.setSelected(true);
            }
        }
        return this;
    }

    public final OptionDialog setTitleAndMessage(String title, String msg) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        }
        TextView textView2 = this.messageView;
        if (textView2 != null) {
            textView2.setText(msg);
        }
        return this;
    }

    public final OptionDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Does nothing: each button gets its own listener from the setter that configures it.
     */
    @Override
    public void onClick(View view) {
    }

    public final void initLayout(int layoutResId) {
        LocaleManager.restoreLocale(getContext());
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(layoutResId);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(R.id.tv_msg);
        this.firstButton = (TextView) findViewById(R.id.btn_1);
        this.secondButton = (TextView) findViewById(R.id.btn_2);
        Window window = getWindow();
        // MEASURED_STATE_MASK is 0xff000000, so the window background is opaque black.
        window.setBackgroundDrawable(new ColorDrawable(ViewCompat.MEASURED_STATE_MASK));
    }

    /**
     * Mirrors setFirstButton for the second button view, with the same visibility,
     * dismiss-then-listener order and selection behaviour.
     */
    public final OptionDialog setSecondButton(String text, View.OnClickListener listener, boolean dismissOnClick, boolean selected) {
        TextView textView = this.secondButton;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        TextView textView2 = this.secondButton;
        if (textView2 != null) {
            textView2.setText(text);
        }
        TextView textView3 = this.secondButton;
        if (textView3 != null) {
            final boolean shouldDismiss = dismissOnClick;
            final View.OnClickListener clickListener = listener;
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (shouldDismiss) {
                        OptionDialog.this.dismiss();
                    }
                    View.OnClickListener onClickListener = clickListener;
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            });
        }
        if (selected) {
            TextView textView4 = this.secondButton;
            if (textView4 != null) {
                textView4.setSelected(true);
            }
        }
        return this;
    }
}
