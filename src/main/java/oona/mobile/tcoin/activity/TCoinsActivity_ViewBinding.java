/*
 * Looks up TCoinsActivity's views in a root view, stores them in its fields and routes clicks on
 * five views to the activity's handlers, all inside the constructor. Every id used here must exist
 * in the layout, or the constructor throws. unbind() clears the fields and detaches those
 * listeners; a second call throws IllegalStateException.
 */
package oona.mobile.tcoin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oonatv.mobile.R;

public class TCoinsActivity_ViewBinding implements Unbinder {
  private TCoinsActivity target;

  /**
   * Views that received a click listener, kept for unbind(). clickable_area, sort and
   * btn_continue_watching have no activity field, so these fields are their only references.
   */
  private View btnMyCouponView;
  private View btnHelpView;
  private View clickableAreaView;
  private View sortView;
  private View btnContinueWatchingView;

  public TCoinsActivity_ViewBinding(TCoinsActivity target, View source) {
    this.target = target;

    View view;
    target.list_container = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'list_container'", RelativeLayout.class);
    target.list_coupon = Utils.findRequiredViewAsType(source, R.id.list_coupon, "field 'list_coupon'", RecyclerView.class);
    target.layout_spinner = Utils.findRequiredViewAsType(source, R.id.layout_spinner, "field 'layout_spinner'", LinearLayout.class);
    target.user_points = Utils.findRequiredViewAsType(source, R.id.user_points, "field 'user_points'", TextView.class);
    // right_button is stored as btn_my_coupon, and its debounced click calls btn_right(). castView
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.right_button, "field 'btn_my_coupon' and method 'btn_right'");
    target.btn_my_coupon = Utils.castView(view, R.id.right_button, "field 'btn_my_coupon'", TextView.class);
    btnMyCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_right();
      }
    });
    target.details_container = Utils.findRequiredViewAsType(source, R.id.details_container, "field 'details_container'", FrameLayout.class);
    target.list_empty = Utils.findRequiredView(source, R.id.list_empty, "field 'list_empty'");
    target.list_category = Utils.findRequiredViewAsType(source, R.id.list_category, "field 'list_category'", RecyclerView.class);
    target.text_category = Utils.findRequiredViewAsType(source, R.id.text_category, "field 'text_category'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btn_help' and method 'clickHelp'");
    // btn_help is assigned the looked-up view without a cast, so any view type is accepted for
    // that id.
    target.btn_help = view;
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelp();
      }
    });
    target.bonus_code = Utils.findRequiredView(source, R.id.bonus_code, "field 'bonus_code'");
    // clickable_area, sort and btn_continue_watching are bound for clicks only. They call
    // clickArea(), sort() and btn_continue_watching() respectively.
    view = Utils.findRequiredView(source, R.id.clickable_area, "method 'clickArea'");
    clickableAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickArea();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "method 'sort'");
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sort();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue_watching, "method 'btn_continue_watching'");
    btnContinueWatchingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_continue_watching();
      }
    });
  }

  @Override
  public void unbind() {
    TCoinsActivity target = this.target;
    // Nulling this.target right after the check makes a second unbind() throw instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_container = null;
    target.list_coupon = null;
    target.layout_spinner = null;
    target.user_points = null;
    target.btn_my_coupon = null;
    target.details_container = null;
    target.list_empty = null;
    target.list_category = null;
    target.text_category = null;
    target.btn_help = null;
    target.bonus_code = null;

    // Detaching the listeners stops taps on views that outlive the binding from calling into the
    // cleared activity.
    btnMyCouponView.setOnClickListener(null);
    btnMyCouponView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
    clickableAreaView.setOnClickListener(null);
    clickableAreaView = null;
    sortView.setOnClickListener(null);
    sortView = null;
    btnContinueWatchingView.setOnClickListener(null);
    btnContinueWatchingView = null;
  }
}
