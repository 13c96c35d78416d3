/*
 * Drives a bonus code input. The submit background switches to its enabled look once the trimmed
 * text is longer than two characters. Submitted codes go to DataManager for verification, and a
 * success or failure icon then appears together with an overlay block. The constructor binds views
 * under rootView and registers this object as the EditText's text and editor-action listener. On
 * success, the returned balance is stored in PointsManager and written into every TextView passed
 * to addTextView. Tapping the overlay block refocuses the input and resets the result state while
 * keeping the typed text.
 */
package oona.mobile.tcoin.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.just.agentweb.R;

import java.util.ArrayList;

import oona.tv.api.DataManager;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.VerifyBonusCodeResponse;
import oona.tv.util.PointsManager;
import oona.tv.util2.TextFormatter;

public class BonusCodeViewController implements TextWatcher, TextView.OnEditorActionListener {
  /**
   * Used for resources and system services. hidePointFailure casts it to Activity, so it must be
   * one.
   */
  private final Context context;

  private final View rootView;

  @BindView(R.id.edittext)
  public EditText edittext;

  @BindView(R.id.typeBlock)
  public View typeBlock;

  @BindView(R.id.submit_button)
  public View submit_button;

  @BindView(R.id.progressBar)
  public View progressBar;

  @BindView(R.id.submit_button_disable_bg)
  public View submit_button_disable_bg;

  @BindView(R.id.submit_button_enable_bg)
  public View submit_button_enable_bg;

  @BindView(R.id.submit_button_failure)
  public View submit_button_failure;

  @BindView(R.id.submit_button_success)
  public View submit_button_success;

  /**
   * Views that mirror the points balance. addTextView fills the list, and each successful
   * verification rewrites them.
   */
  private ArrayList<TextView> textViews = new ArrayList<TextView>();

  private Handler handler = new Handler();

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      slideOutAndHide(v);
      resetState(true);
    }
  };

  public BonusCodeViewController(Context context, View rootView) {
    this.context = context;
    this.rootView = rootView;
    // Binding happens in the constructor because every other method reads the bound fields.
    bindViews();
  }

  private void bindViews() {
    ButterKnife.bind(this, rootView);
    edittext.setOnEditorActionListener(this);
    edittext.addTextChangedListener(this);
  }

  private void slideOutAndHide(final View view) {
    view.clearAnimation();
    // Moves the view from its own position down by its full height (y from 0 to 1 of its own
    // size), with no horizontal movement.
    Animation slideOut =
      new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

    slideOut.setDuration(500);
    // With fillAfter false the end transform is not kept. Hiding the view in onAnimationEnd stops
    // it from reappearing in place.
    slideOut.setFillAfter(false);
    slideOut.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    view.setAnimation(slideOut);
    slideOut.start();
  }

  private void resetState(boolean clearText) {
    // Acts only while a result icon is showing. Otherwise the call changes nothing, so text being
    // typed is never cleared.
    if (submit_button_success.getVisibility() == View.VISIBLE || submit_button_failure.getVisibility() == View.VISIBLE) {
      typeBlock.setVisibility(View.GONE);
      showEnabledSubmit();
      hideResultIcons();
      showSubmitButton();
      if (clearText) edittext.setText("");
    }
  }

  private void showSubmitButton() {
    submit_button.setVisibility(View.VISIBLE);
    edittext.setTextColor(context.getResources().getColor(R.color.white));
  }

  private void fadeOutAndHide(final View view) {
    view.clearAnimation();
    // Fades from fully opaque to transparent over 500 ms, then sets the view GONE when the
    // animation ends.
    AlphaAnimation fadeout = new AlphaAnimation(1, 0);
    fadeout.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    fadeout.setDuration(500);
    fadeout.setFillAfter(false);
    view.setAnimation(fadeout);
    fadeout.start();
  }

  private void showProgress() {
    // Hiding submit_button stops it from being tapped again while the request is in flight.
    submit_button.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    showDisabledSubmit();
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Done, Send and Next are all consumed by returning true, even when the text is too short to
    // submit, so the keyboard's default action for them does not run.
    if (actionId == EditorInfo.IME_ACTION_DONE ||
      actionId == EditorInfo.IME_ACTION_SEND ||
      actionId == EditorInfo.IME_ACTION_NEXT) {
      // The keyboard submits only above 2 trimmed characters, matching the button look: "ab" is not
      // submitted here.
      if (v.getText().toString().trim().length() > 2)
        submitBonusCode();

      return true;
    }
    return false;
  }

  @OnClick
  public void submitBonusCode() {
    // Blank or whitespace-only input does nothing. A button tap reaches this check directly, so
    // one or two trimmed characters are still sent from the button.
    if (TextUtils.isEmpty(edittext.getText().toString().trim()))
      return;
    // Moves focus onto the root view and off the EditText.
    rootView.requestFocus();
    hidePointFailure();
    showProgress();
    // The code is trimmed again at send time, so " ABC " is sent as "ABC".
    DataManager.Companion.getInstance().verifyBonusCode(edittext.getText().toString().trim(), new NetworkCallbackInterface.OnPostNetworkListener<VerifyBonusCodeResponse>() {
      @Override
      public void onSuccess(VerifyBonusCodeResponse response) {
        // showResult restores the submit button and shows the success icon plus typeBlock before
        // the balance is updated.
        showResult(submit_button_success);
        // The balance is stored first, so the loop below reads the new value back from
        // PointsManager when formatting each view.
        PointsManager.of(context).setPointsBalance(response.getReward().getPointsBalance());
        for (TextView textView : textViews) textView.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(context).getPointsBalance()));
        // The reward is handed on only after every registered view shows the new balance.
        PointsManager.of(context).handleReward(response.getReward());
      }

      @Override
      public void onFailed(int errorCode, String message) {
        showResult(submit_button_failure);
      }
    });
  }

  /**
   * Shared by both outcomes. typeBlock stays visible over the input until a tap on it runs
   * resetState.
   */
  private void showResult(View icon) {
    progressBar.setVisibility(View.GONE);
    submit_button.setVisibility(View.VISIBLE);
    icon.setVisibility(View.VISIBLE);
    typeBlock.setVisibility(View.VISIBLE);
  }

  @OnClick
  public void typeBlockClick() {
    edittext.requestFocus();
    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
    // Passes false so the previous code stays in the box for correcting.
    resetState(false);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Example: "ab" or " ab " (2 trimmed characters) shows the disabled background, while "abc"
    // shows the enabled one.
    if (s.toString().trim().length() > 2)
      showEnabledSubmit();
    else
      showDisabledSubmit();
  }

  private void showEnabledSubmit() {
    submit_button_enable_bg.setVisibility(View.VISIBLE);
    submit_button_disable_bg.setVisibility(View.GONE);
  }

  private void showDisabledSubmit() {
    submit_button_enable_bg.setVisibility(View.GONE);
    submit_button_disable_bg.setVisibility(View.VISIBLE);
  }

  /**
   * Views stay referenced for as long as the controller lives. Adding the same view twice only
   * makes it update twice.
   */
  public void addTextView(TextView textView) {
    textViews.add(textView);
  }

  private void hideResultIcons() {
    submit_button_success.setVisibility(View.GONE);
    submit_button_failure.setVisibility(View.GONE);
  }

  private void hidePointFailure() {
    // Searches the whole activity rather than rootView. The message fades out only when it is
    // currently visible.
    View messageLayout = ((Activity) context).findViewById(com.oonatv.mobile.R.id.point_failure);
    if (messageLayout != null && messageLayout.getVisibility() == View.VISIBLE) {
      fadeOutAndHide(messageLayout);
    }
  }
}
