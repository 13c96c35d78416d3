/*
 * Shows a message with a close button and one or two text buttons. The buttons are packed into
 * centered rows of at most two, each row fitting a fixed maximum width. The constructor runs
 * initViews, which inflates the layout and binds the button container, message view and close
 * button. Each show method then sets the message, clears the old rows and adds buttons through
 * addTextButton, addButton and addButtonView. It then calls showIfNotShowing, which shows the
 * dialog only while the owning Activity is not finishing. dismiss nulls the bound views, so an
 * instance is not reused once dismissed.
 */
package oona.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oonatv.mobile.R;

import oona.tv.util.CommonUtils;
import oona.tv.util.LocaleManager;

public class ButtonDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be an Activity for showIfNotShowing to ever show the dialog; also used for inflation
     * and string lookup.
     */
    private Context context;
    private LinearLayout buttonContainer;
    private TextView messageView;
    private ImageView closeButton;
    private int spacing, maxWidth, buttonMinWidth;

    /**
     * Every button comes from the bot_dialog_button layout with an Integer tag of 0, which the
     * tagged show methods later replace.
     */
    private TextView addButton(String label, int index) {
        return addButtonView(label, 0, R.layout.bot_dialog_button);
    }

    public static ButtonDialog create(Context context) {
        return new ButtonDialog(context);
    }

    // Places the button next to the last one in the current row when it fits, otherwise starts a new row
    private TextView addButtonView(String label, int tag, int id) {
        LinearLayout row;
        boolean createRow = false, firstRow = false, oneEntry = true;
        TextView result = (TextView) View.inflate(context, id, null);
        result.setTag(tag);
        result.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        result.setMaxLines(1);
        result.setText(label);
        result.setMinimumWidth(buttonMinWidth);
        // Measured before insertion so its width can be compared with the room left in the last
        // row.
        result.measure(maxWidth, 0);
        int w = result.getMeasuredWidth();
        if (buttonContainer.getChildCount() == 0) {
            createRow = true;
            row = null;
            firstRow = true;
        } else {
            row = (LinearLayout) buttonContainer.getChildAt(buttonContainer.getChildCount() - 1);
            // A row holds at most two buttons, so a full row always starts a new one.
            if (row.getChildCount() != 2) {
                int w2 = row.getChildAt(0).getMeasuredWidth();
                // The new button joins only if it and one gap fit beside the existing button and
                // its gap. With spacing 5, maxWidth 310 and a first button 200 wide, a 125-wide
                // button needs 130 but only 105 remain, so it starts a new row. Beside a 125-wide
                // first button, 180 remain and it fits.
                if (w + this.spacing <= (maxWidth - w2) - this.spacing) {
                    oneEntry = false;
                } else {
                    row = null;
                    createRow = true;
                }
            } else {
                row = null;
                createRow = true;
            }
        }
        if (createRow) {
            row = new LinearLayout(context);
            // Rows wrap their content, so a row is only as wide as its buttons, and gravity 17
            // (Gravity.CENTER) centers it in the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            // Rows after the first get a top margin of one spacing unit to separate them.
            if (!firstRow) {
                params.setMargins(0, this.spacing, 0, 0);
            }
            params.gravity = 17;
            row.setLayoutParams(params);
            buttonContainer.addView(row);
        }
        // The row assigns default LinearLayout params when the button is added, and the margin
        // casts below depend on them, so margins are set only after this call.
        row.addView(result);
        // A row's first button gets a right margin and its second button a left margin, giving two
        // spacing units between a pair.
        if (oneEntry) {
            ((LinearLayout.LayoutParams) result.getLayoutParams()).setMargins(0, 0, this.spacing, 0);
        } else {
            ((LinearLayout.LayoutParams) result.getLayoutParams()).setMargins(this.spacing, 0, 0, 0);
        }
        return result;
    }

    public ButtonDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private TextView addTextButton(String label) {
        return addButton(label, 0);
    }

    public void initViews() {
        LocaleManager.restoreLocale(this.context);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.layout_dialog_v2);
        this.spacing = (int) CommonUtils.dpToPx(5.0f, this.context);
        this.maxWidth = (int) CommonUtils.dpToPx(310.0f, this.context);
        // Half of 250dp, so two minimum-width buttons with their margins (125+5+5+125 = 260) fit
        // in the 310dp row limit.
        this.buttonMinWidth = Math.round(CommonUtils.dpToPx(250.0f, this.context) / 2.0f);
        this.buttonContainer = findViewById(R.id.button_list);
        this.messageView = findViewById(butterknife.R.id.text);
        this.messageView.setMovementMethod(new ScrollingMovementMethod());
        this.closeButton = findViewById(R.id.btn_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonDialog.this.dismiss();
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setMessage(int message) {
        LocaleManager.restoreLocale(this.context);
        this.messageView.setText(this.context.getString(message));
    }

    public void showWithButton(int message, int firstButton, View.OnClickListener lsn) {
        setMessage(message);
        clearButtons();
        addTextButton(this.context.getString(firstButton)).setOnClickListener(lsn);
        showIfNotShowing();
    }

    public void setMessage(String message) {
        LocaleManager.restoreLocale(this.context);
        this.messageView.setText(message);
    }

    public void showWithTwoButtons(String message, String firstLabel, View.OnClickListener firstButtonListener, String secondLabel, View.OnClickListener secondButtonListener, boolean cancelable) {
        setMessage(message);
        clearButtons();
        // The second label is added first, so it takes the first slot, left of the first label
        // when both fit on one row.
        addTextButton(secondLabel).setOnClickListener(secondButtonListener);
        addTextButton(firstLabel).setOnClickListener(firstButtonListener);
        setCancelable(cancelable);
        showIfNotShowing();
    }

    public void showWithTaggedButtons(String message, String firstLabel, boolean firstTag, View.OnClickListener firstListener, String secondLabel, boolean secondTag, View.OnClickListener secondListener, boolean cancelable) {
        setMessage(message);
        clearButtons();
        TextView tv = addTextButton(secondLabel);
        tv.setOnClickListener(secondListener);
        // The Integer tag from addButtonView is replaced by these Boolean flags, so a listener can
        // read its flag from the clicked view's tag.
        tv.setTag(Boolean.valueOf(secondTag));
        TextView cl = addTextButton(firstLabel);
        cl.setOnClickListener(firstListener);
        cl.setTag(Boolean.valueOf(firstTag));
        setCancelable(cancelable);
        showIfNotShowing();
    }

    public void showWithTaggedButton(String message, String buttonText, boolean firstTag, View.OnClickListener firstListener, boolean cancelable) {
        setMessage(message);
        setCancelable(cancelable);
        clearButtons();
        TextView cl = addTextButton(buttonText);
        cl.setOnClickListener(firstListener);
        cl.setTag(Boolean.valueOf(firstTag));
        showIfNotShowing();
    }

    public boolean isActivityAlive() {
        if (!(this.context instanceof Activity) || ((Activity) this.context).isFinishing()) {
            return false;
        }
        return true;
    }

    public void showIfNotShowing() {
        if (!isShowing() && isActivityAlive()) {
            show();
        }
    }

    public void clearButtons() {
        // Removes whole rows, so the next button added starts a fresh first row without a top
        // margin.
        this.buttonContainer.removeAllViews();
    }

    @Override
    public void dismiss() {
        // After these nulls, setMessage, clearButtons and the show methods can no longer be used
        // on this instance; setCancelable checks for null.
        this.buttonContainer = null;
        this.closeButton = null;
        this.messageView = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        v.getTag();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Passing true leaves the close button's visibility unchanged, so a button hidden earlier
        // stays hidden.
        if (!flag && this.closeButton != null) {
            this.closeButton.setVisibility(View.GONE);
        }
    }
}
