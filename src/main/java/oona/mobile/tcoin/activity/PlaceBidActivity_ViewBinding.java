/*
 * Looks up each view PlaceBidActivity needs inside a given root view, stores it in the activity's
 * fields, and wires click and long-click listeners that call the activity's handler methods. The
 * constructor does every lookup and all the wiring at once. It throws if an id is missing from the
 * layout or a view has the wrong type, so the layout must contain every id used here. unbind()
 * reverses the work: it clears the activity's fields, detaches each listener it set and drops its
 * own references. It can succeed only once per instance.
 */
package oona.mobile.tcoin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.oonatv.mobile.R;

public class PlaceBidActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields and methods are bound. unbind() sets this to null, which is how a
   * second unbind() is detected.
   */
  private PlaceBidActivity target;

  /**
   * Each view that received a listener is kept here so unbind() can detach it.
   * checkbox_click_block, btn_clear, text_tnc_click, btn_save_data, btn_close and btn_edit_data
   * have no matching activity field, so these fields are their only references.
   */
  private View btnBidNowView;
  private View btnPlaceBidView;
  private View btnMinView;
  private View btnPlusView;
  private View checkboxClickBlockView;
  private View btnClearView;
  private View tncClickView;
  private View btnSaveDataView;
  private View btnCloseView;
  private View btnEditDataView;

  public PlaceBidActivity_ViewBinding(PlaceBidActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View and throws IllegalStateException, quoting the
    // description string, when the id is absent from source. Here the result is assigned without a
    // cast.
    target.loadingBlock = Utils.findRequiredView(source, R.id.loading_block, "field 'loadingBlock'");
    // This view serves as both a field and a click target, so it is looked up once and then cast
    // by castView. castView throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.btn_bid_now, "field 'btnBidNow' and method 'bidNow'");
    target.btnBidNow = Utils.castView(view, R.id.btn_bid_now, "field 'btnBidNow'", LinearLayout.class);
    btnBidNowView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap does not call bidNow() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bidNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_place_bid, "field 'btnPlaceBid' and method 'placeBid'");
    target.btnPlaceBid = Utils.castView(view, R.id.btn_place_bid, "field 'btnPlaceBid'", LinearLayout.class);
    btnPlaceBidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.placeBid();
      }
    });
    target.layoutBidEditProfile = Utils.findRequiredViewAsType(source, R.id.layout_bid_edit_profile, "field 'layoutBidEditProfile'", LinearLayout.class);
    target.layoutMainInputBid = Utils.findRequiredViewAsType(source, R.id.input_bid, "field 'layoutMainInputBid'", LinearLayout.class);
    target.imgItem = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'imgItem'", ImageView.class);
    target.layoutInputBid = Utils.findRequiredViewAsType(source, R.id.layout_input_bid, "field 'layoutInputBid'", RelativeLayout.class);
    target.fieldInputBid = Utils.findRequiredViewAsType(source, R.id.field_text_point, "field 'fieldInputBid'", EditText.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'txtError'", TextView.class);
    // btn_min gets a debounced click listener and a long-click listener. The description names all
    // three bindings, so a missing-view error identifies each of them.
    view = Utils.findRequiredView(source, R.id.btn_min, "field 'btnMin', method 'reduce', and method 'reduceLongClick'");
    target.btnMin = Utils.castView(view, R.id.btn_min, "field 'btnMin'", ImageView.class);
    btnMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reduce();
      }
    });
    // The long-click listener returns reduceLongClick()'s result unchanged. True consumes the
    // press, so Android does not also deliver a click (and reduce()) on release; false lets the
    // click follow.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.reduceLongClick();
      }
    });
    // btn_plus mirrors btn_min: add() runs on a tap, and addLongClick() runs on a long press under
    // the same consume rule.
    view = Utils.findRequiredView(source, R.id.btn_plus, "field 'btnPlus', method 'add', and method 'addLongClick'");
    target.btnPlus = Utils.castView(view, R.id.btn_plus, "field 'btnPlus'", ImageView.class);
    btnPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.addLongClick();
      }
    });
    // From here, findRequiredViewAsType looks up and casts in one step. These views are only
    // stored and get no listener from this binding.
    target.seek = Utils.findRequiredViewAsType(source, R.id.seek, "field 'seek'", SeekBar.class);
    target.txtMaxPoint = Utils.findRequiredViewAsType(source, R.id.text_max, "field 'txtMaxPoint'", TextView.class);
    target.txtNameInputBid = Utils.findRequiredViewAsType(source, R.id.text_item_name_bid, "field 'txtNameInputBid'", TextView.class);
    target.txtRemainingTime = Utils.findRequiredViewAsType(source, R.id.text_remaining_time, "field 'txtRemainingTime'", TextView.class);
    target.layoutConfirmationBid = Utils.findRequiredViewAsType(source, R.id.layout_confirmation_bid, "field 'layoutConfirmationBid'", RelativeLayout.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.text_user_name, "field 'txtUserName'", TextView.class);
    target.txtUserPhone = Utils.findRequiredViewAsType(source, R.id.text_user_phone, "field 'txtUserPhone'", TextView.class);
    target.txtPointConfirm = Utils.findRequiredViewAsType(source, R.id.text_point_confirm, "field 'txtPointConfirm'", TextView.class);
    target.checkBoxContainer = Utils.findRequiredView(source, R.id.checkbox_container, "field 'checkBoxContainer'");
    target.checkBoxData = Utils.findRequiredViewAsType(source, R.id.checkbox_data, "field 'checkBoxData'", AppCompatCheckBox.class);
    target.checkBoxTnc = Utils.findRequiredViewAsType(source, R.id.checkbox_tnc, "field 'checkBoxTnc'", AppCompatCheckBox.class);
    target.txtNameConfirmation = Utils.findRequiredViewAsType(source, R.id.text_item_name, "field 'txtNameConfirmation'", TextView.class);
    target.editProfileTitle = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'editProfileTitle'", TextView.class);
    target.fieldName = Utils.findRequiredViewAsType(source, R.id.field_name, "field 'fieldName'", EditText.class);
    target.fieldPhone = Utils.findRequiredViewAsType(source, R.id.field_phone, "field 'fieldPhone'", EditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.layoutFieldName = Utils.findRequiredView(source, R.id.layout_name, "field 'layoutFieldName'");
    target.layoutFieldPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutFieldPhone'", LinearLayout.class);
    target.layoutGoodLuck = Utils.findRequiredViewAsType(source, R.id.layout_goodluck, "field 'layoutGoodLuck'", RelativeLayout.class);
    target.txtGoddLuck = Utils.findRequiredViewAsType(source, R.id.text_good_luck, "field 'txtGoddLuck'", TextView.class);
    target.txtBiddedPoints = Utils.findRequiredViewAsType(source, R.id.text_bidded_points, "field 'txtBiddedPoints'", TextView.class);
    target.txtNameGoodluck = Utils.findRequiredViewAsType(source, R.id.text_item_name_goodluck, "field 'txtNameGoodluck'", TextView.class);
    // checkbox_click_block is bound for its click only. No activity field receives it, so
    // checkboxClickBlockView holds the only reference.
    view = Utils.findRequiredView(source, R.id.checkbox_click_block, "method 'checkboxClick'");
    checkboxClickBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkboxClick();
      }
    });
    // btn_clear, text_tnc_click, btn_save_data, btn_close and btn_edit_data follow the same
    // click-only pattern. Each one calls a single no-argument activity method.
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'clear'");
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_tnc_click, "method 'tnc'");
    tncClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tnc();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_data, "method 'saveData'");
    btnSaveDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveData();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'closeButtonClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_data, "method 'editData'");
    btnEditDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editData();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is nulled straight after the check. A second
    // unbind() then hits the null check and throws IllegalStateException instead of clearing
    // again.
    PlaceBidActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field the constructor set, so the activity no longer holds views from
    // this hierarchy after unbind().
    target.loadingBlock = null;
    target.btnBidNow = null;
    target.btnPlaceBid = null;
    target.layoutBidEditProfile = null;
    target.layoutMainInputBid = null;
    target.imgItem = null;
    target.layoutInputBid = null;
    target.fieldInputBid = null;
    target.txtError = null;
    target.btnMin = null;
    target.btnPlus = null;
    target.seek = null;
    target.txtMaxPoint = null;
    target.txtNameInputBid = null;
    target.txtRemainingTime = null;
    target.layoutConfirmationBid = null;
    target.txtUserName = null;
    target.txtUserPhone = null;
    target.txtPointConfirm = null;
    target.checkBoxContainer = null;
    target.checkBoxData = null;
    target.checkBoxTnc = null;
    target.txtNameConfirmation = null;
    target.editProfileTitle = null;
    target.fieldName = null;
    target.fieldPhone = null;
    target.ccp = null;
    target.layoutFieldName = null;
    target.layoutFieldPhone = null;
    target.layoutGoodLuck = null;
    target.txtGoddLuck = null;
    target.txtBiddedPoints = null;
    target.txtNameGoodluck = null;

    // Removes the listeners this binding installed. Those listeners capture the activity, so
    // without this, taps on views that outlive the binding would still call into it. btn_min and
    // btn_plus have both their click and long-click listeners cleared.
    btnBidNowView.setOnClickListener(null);
    btnBidNowView = null;
    btnPlaceBidView.setOnClickListener(null);
    btnPlaceBidView = null;
    btnMinView.setOnClickListener(null);
    btnMinView.setOnLongClickListener(null);
    btnMinView = null;
    btnPlusView.setOnClickListener(null);
    btnPlusView.setOnLongClickListener(null);
    btnPlusView = null;
    checkboxClickBlockView.setOnClickListener(null);
    checkboxClickBlockView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    tncClickView.setOnClickListener(null);
    tncClickView = null;
    btnSaveDataView.setOnClickListener(null);
    btnSaveDataView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnEditDataView.setOnClickListener(null);
    btnEditDataView = null;
  }
}
