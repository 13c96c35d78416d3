/*
 * Builds a borderless dialog with a message, a close icon, and buttons laid out at most two per
 * row. The constructor runs initViews, which loads the layout and converts dp values for the
 * margin, the row width and the minimum button width. Each show method sets the message, clears
 * and rebuilds the buttons, attaches listeners and then shows the dialog. Most of them show only
 * through showIfPossible, which skips a dialog already showing or an activity that is finishing.
 * dismiss nulls the button list, message and close-button fields.
 */
package oona.mobile.tcoin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oonatv.mobile.R;

import oona.tv.util.CommonUtils;
import oona.tv.util.LocaleManager;
import oona.tv.util2.TextFormatter;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
  /**
   * Used for strings, inflation and the Activity checks. showNonCancelableMessage casts it to
   * Activity.
   */
  private Context context;

  private LinearLayout buttonList;

  private TextView messageText;

  private ImageView closeButton;

  /**
   * Pixel sizes computed once in initViews from dp values and reused for every button.
   */
  private int buttonMargin;

  private int maxWidth;

  private int minButtonWidth;

  private View loadingSpinner;

  private View.OnClickListener buttonListener = null;

  public ConfirmDialog(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  private TextView addButtonWithTag(String text, int tag) {
    return addButtonWithLayout(text, 0, R.layout.bot_dialog_button);
  }

  // Adds a button, placing at most two per row when they fit within maxWidth.
  private TextView addButtonWithLayout(String text, int tag, int resourceId) {
    TextView button = (TextView) View.inflate(context, resourceId, null);
    button.setTag(tag);
    button.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    button.setMaxLines(1);
    button.setText(text);
    button.setMinimumWidth(minButtonWidth);
    // The raw pixel value carries no mode bits and 0 is UNSPECIFIED, so the measured width is the
    // text's natural width, but no less than minButtonWidth.
    button.measure(maxWidth, 0);
    int buttonWidth = button.getMeasuredWidth();
    boolean formatEdge = false;
    boolean lastInLayout = false;
    boolean firstRow = false;
    LinearLayout rowLayout = null;
    // The first button always opens a row, and that row gets no top margin.
    if (buttonList.getChildCount() == 0) {
      formatEdge = true;
      lastInLayout = true;
      firstRow = true;
    } else {
      rowLayout = (LinearLayout) buttonList.getChildAt(buttonList.getChildCount() - 1);
      // A row that already has two buttons is full, so the new button starts another row.
      if (rowLayout.getChildCount() == 2) {
        formatEdge = true;
        lastInLayout = true;
      } else {
        View rowButton = rowLayout.getChildAt(0);
        int rowButtonWidth = rowButton.getMeasuredWidth();

        // Example with maxWidth 930 px and buttonMargin 15 px: a first button of 400 leaves
        // 930-400-15=515. A 480 button (480+15=495) joins that row, while a 510 button (525)
        // starts a new one.
        if (buttonWidth + buttonMargin > maxWidth - rowButtonWidth - buttonMargin) {
          formatEdge = true;
          lastInLayout = true;
        }
      }
    }

    // Here lastInLayout means "open a new row". Rows after the first get buttonMargin above them,
    // and every row is centred.
    if (lastInLayout) {
      rowLayout = new LinearLayout(context);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (!firstRow) llp.setMargins(0, buttonMargin, 0, 0);
      llp.gravity = Gravity.CENTER;
      rowLayout.setLayoutParams(llp);
      buttonList.addView(rowLayout);
    }

    // The button's LinearLayout params exist only once it is added, so margins are set after
    // addView.
    rowLayout.addView(button);
    // A button that opens a row gets a right margin, and a second button gets a left margin,
    // leaving a gap between the pair.
    if (formatEdge) {
      ((LinearLayout.LayoutParams) button.getLayoutParams()).setMargins(0, 0, buttonMargin, 0);
    } else {
      ((LinearLayout.LayoutParams) button.getLayoutParams()).setMargins(buttonMargin, 0, 0, 0);
    }
    return button;
  }

  public static ConfirmDialog create(Context context) {
    return new ConfirmDialog(context);
  }

  private TextView addButton(String text) {
    return addButtonWithTag(text, 0);
  }

  private void showNotes() {
    View tvTextNotes = findViewById(R.id.text_notes);
    tvTextNotes.setVisibility(View.VISIBLE);
  }

  public void initViews() {
    LocaleManager.restoreLocale(context);
    // Android requires window features to be requested before content is set, so this must precede
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_dialog_v2);
    loadingSpinner = findViewById(R.id.loading_spin);
    buttonMargin = (int) CommonUtils.dpToPx(5, context);
    maxWidth = (int) CommonUtils.dpToPx(310, context);
    // Half of 250 dp, so two minimum-width buttons plus their margins fit within the 310 dp row.
    minButtonWidth = Math.round(CommonUtils.dpToPx(250, context) / 2);
    buttonList = (LinearLayout) findViewById(R.id.button_list);
    messageText = (TextView) findViewById(butterknife.R.id.text);
    // Lets the message scroll when it is longer than its view.
    messageText.setMovementMethod(new ScrollingMovementMethod());
    closeButton = (ImageView) findViewById(R.id.btn_close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    // Colour 0 is fully transparent, so only the layout's own drawing shows and not the default
    // dialog frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
  }

  public void setMessage(int resId) {
    LocaleManager.restoreLocale(context);
    messageText.setText(context.getString(resId));
  }

  /**
   * The single button dismisses first and then calls listener, if one was given.
   */
  public void showMessageWithAction(int messageId, int buttonId, final View.OnClickListener listener) {
    setMessage(messageId);
    clearButtons();
    TextView tvOk = addButton(context.getString(buttonId));
    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
    showIfPossible();
  }

  public void showMessageWithTwoActions(int messageId, int buttonId, final View.OnClickListener listener, int buttonId2, final View.OnClickListener listener2, boolean cancelable) {
    setMessage(messageId);
    clearButtons();
    // The second action's button is added first, so it lands first in the row. Neither listener
    // dismisses the dialog unless the caller's listener does.
    TextView tv2 = addButton(context.getString(buttonId2));
    tv2.setOnClickListener(listener2);
    TextView tv1 = addButton(context.getString(buttonId));

    tv1.setOnClickListener(listener);
    // Passing false also hides the close icon, through the setCancelable override.
    setCancelable(cancelable);
    showIfPossible();
  }

  public void showCancelableMessageWithAction(int messageId, int buttonId, final View.OnClickListener listener, boolean cancelable) {
    showStringMessageWithAction(context.getString(messageId), buttonId, listener, cancelable);
  }

  public void setMessage(String message) {
    LocaleManager.restoreLocale(context);
    messageText.setText(message);
  }

  public void showRedeemDialog(String couponTitle, int price, int allLeftTimes,
                               View.OnClickListener listenerNo, View.OnClickListener listenerYes) {
    // The dialog is forced non-cancelable, and the close icon ends up hidden either way.
    showNotes();
    setCancelable(false);
    clearButtons();
    String dialogText = context.getString(R.string.redeem_dialog_title_1, couponTitle,
      TextFormatter.INSTANCE.formatPoints(price));
    // The time-left clause is appended only for a positive count. A value of 0 or below leaves
    // just the title and price text.
    if (allLeftTimes > 0) {
      String timeLeftText = TimeRemainingHelper.formatTimeLeft(getContext(), allLeftTimes);
      dialogText += context.getString(R.string.redeem_dialog_title_2, timeLeftText);
    }
    messageText.setText(dialogText);
    // Cancel uses the standard button layout and redeem uses the red one. Whether redeem shares
    // cancel's row depends on the width check.
    addButtonWithTag(context.getString(R.string.cancel), 0).setOnClickListener(listenerNo);
    addButtonWithLayout(context.getString(R.string.redeem), 1, R.layout.bot_dialog_red_button).setOnClickListener(listenerYes);
    closeButton.setVisibility(View.GONE);
    // Shows directly, without the isShowing or finishing checks made by showIfPossible.
    show();
  }

  public void showStringMessageWithAction(String message, int buttonId, final View.OnClickListener listener, boolean cancelable) {
    setMessage(message);
    setCancelable(cancelable);
    clearButtons();
    TextView tvOk = addButton(context.getString(buttonId));
    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (listener != null) {
          listener.onClick(v);
        }
      }
    });
    showIfPossible();
  }

  public void hideCloseButton() {
    // INVISIBLE keeps the icon's space in the layout, unlike the GONE used by setCancelable.
    closeButton.setVisibility(View.INVISIBLE);
    closeButton.setOnClickListener(null);
  }

  public void showMessageWithOk(int messageId) {
    setMessage(messageId);
    clearButtons();
    TextView tvOk = addButton(context.getString(R.string.OK));
    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    showIfPossible();
  }

  /**
   * Sets the text directly, without the locale restore that setMessage performs.
   */
  public void showTextWithOk(String text) {
    messageText.setText(text);
    clearButtons();
    TextView tvOk = addButton(context.getString(R.string.OK));
    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    showIfPossible();
  }

  public void showNonCancelableMessage(int resId) {
    setMessage(resId);
    setCancelable(false);
    // Casts context to Activity, so this throws for any other context.
    if (!((Activity) context).isFinishing()) {
      show();
    }
  }

  public boolean isContextActive() {
    // False for non-Activity contexts, so such dialogs never appear through showIfPossible.
    return (context instanceof Activity) && !((Activity) context).isFinishing();
  }

  public void showIfPossible() {
    if (!isShowing() && isContextActive()) {
      show();
    }
  }

  @Override
  public void dismiss() {
    // Release view references.
    buttonList = null;
    closeButton = null;
    messageText = null;

    super.dismiss();
  }

  public void clearButtons() {
    buttonList.removeAllViews();
  }

  @Override
  public void onClick(View v) {
    // Only tagged views are forwarded to buttonListener, but every click that reaches this method
    // dismisses the dialog.
    if (v.getTag() != null) {
      if (buttonListener != null) {
        buttonListener.onClick(v);
      }
    }
    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setCancelable(boolean flag) {
    super.setCancelable(flag);
    // Hiding is one-way, since passing true later does not bring the close icon back.
    if (!flag && closeButton != null) {
      closeButton.setVisibility(View.GONE);
    }
  }
}
