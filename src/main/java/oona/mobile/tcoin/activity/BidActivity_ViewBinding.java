/*
 * Connects BidActivity's annotated fields to views in a given layout and routes clicks on the
 * bid-now and help views to bidNow and clickHelp. The constructor looks up each required view by
 * id, casting it where a specific type is needed. It keeps the two clickable views so that unbind
 * can detach their listeners. unbind nulls the target first, so a second call throws.
 */
package oona.mobile.tcoin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

public class BidActivity_ViewBinding implements Unbinder {
  private BidActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View bidNowButtonView;

  private View helpButtonView;

  @UiThread
  public BidActivity_ViewBinding(final BidActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_bid_now, "field 'btn_bid_now' and method 'bidNow'");
    target.btn_bid_now = Utils.castView(view, R.id.btn_bid_now, "field 'btn_bid_now'", RoundedImageView.class);
    bidNowButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bidNow();
      }
    });
    target.list_container = Utils.findRequiredViewAsType(source, R.id.bid_list_container, "field 'list_container'", RelativeLayout.class);
    target.list_coupon = Utils.findRequiredViewAsType(source, R.id.list_coupon, "field 'list_coupon'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.list_empty = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'list_empty'", RelativeLayout.class);
    target.userPoints = Utils.findRequiredViewAsType(source, R.id.user_points, "field 'userPoints'", TextView.class);
    target.details_container = Utils.findRequiredViewAsType(source, R.id.details_container, "field 'details_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btn_help' and method 'clickHelp'");
    // btn_help is a plain View, so no cast is needed.
    target.btn_help = view;
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BidActivity target = this.target;
    // Clearing target before the field resets makes any later unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_bid_now = null;
    target.list_container = null;
    target.list_coupon = null;
    target.loading = null;
    target.list_empty = null;
    target.userPoints = null;
    target.details_container = null;
    target.btn_help = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous click classes.
    bidNowButtonView.setOnClickListener(null);
    bidNowButtonView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
  }
}
