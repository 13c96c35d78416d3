/*
 * Binds BonusCodeViewController's input, spinner, backgrounds and result icons from the view tree.
 * Clicks on typeBlock go to typeBlockClick and clicks on submit_button go to submitBonusCode. Both
 * listeners are Butter Knife debouncing listeners, so repeat taps in quick succession are ignored.
 * unbind nulls every field and removes both listeners, and may run only once.
 */
package oona.mobile.tcoin.helper;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oonatv.mobile.R;

public class BonusCodeViewController_ViewBinding implements Unbinder {
  private BonusCodeViewController target;

  /**
   * Kept apart from the controller's public fields so unbind can detach the listeners after those
   * fields are nulled.
   */
  private View typeBlockView;

  private View submitButtonView;

  public BonusCodeViewController_ViewBinding(final BonusCodeViewController target, View source) {
    this.target = target;

    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    View view;
    // One lookup feeds both the typeBlock field and its click binding, and the description names
    // both.
    view = Utils.findRequiredView(source, R.id.typeBlock, "field 'typeBlock' and method 'typeBlockClick'");
    target.typeBlock = view;
    typeBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeBlockClick();
      }
    });
    // A tap here calls submitBonusCode directly, which checks only for blank text and not the
    // keyboard's length rule.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submit_button' and method 'submitBonusCode'");
    target.submit_button = view;
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitBonusCode();
      }
    });
    // The remaining views are plain Views with no click handling.
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.submit_button_disable_bg = Utils.findRequiredView(source, R.id.submit_button_disable_bg, "field 'submit_button_disable_bg'");
    target.submit_button_enable_bg = Utils.findRequiredView(source, R.id.submit_button_enable_bg, "field 'submit_button_enable_bg'");
    target.submit_button_failure = Utils.findRequiredView(source, R.id.submit_button_failure, "field 'submit_button_failure'");
    target.submit_button_success = Utils.findRequiredView(source, R.id.submit_button_success, "field 'submit_button_success'");
  }

  @Override
  public void unbind() {
    BonusCodeViewController target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittext = null;
    target.typeBlock = null;
    target.submit_button = null;
    target.progressBar = null;
    target.submit_button_disable_bg = null;
    target.submit_button_enable_bg = null;
    target.submit_button_failure = null;
    target.submit_button_success = null;

    // Each listener captures target, so removing both lets the controller be released.
    typeBlockView.setOnClickListener(null);
    typeBlockView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
