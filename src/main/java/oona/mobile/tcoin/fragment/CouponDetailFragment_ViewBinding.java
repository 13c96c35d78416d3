/*
 * Binds the coupon detail layout's views into CouponDetailFragment's fields and routes clicks on
 * the bid-now view to the fragment's bidNow method. The constructor looks up each view by id under
 * the source root. Butter Knife's Utils raises an error naming the field when an id is missing or
 * the view has another type. unbind then nulls every field and detaches the click listener. It
 * must come after construction and may run only once.
 */
package oona.mobile.tcoin.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ebanx.swipebtn.SwipeButton;
import com.google.android.material.tabs.TabLayout;
import com.oonatv.mobile.R;

import oona.mobile.tcoin.view.UnscrollableViewPager;

public class CouponDetailFragment_ViewBinding implements Unbinder {
  private CouponDetailFragment target;

  /**
   * Kept apart from the fragment's btnBidNow field so unbind can still reach the view to remove
   * its listener after that field is nulled.
   */
  private View btnBidNowView;

  public CouponDetailFragment_ViewBinding(final CouponDetailFragment target, View source) {
    this.target = target;

    target.content_details = Utils.findRequiredViewAsType(source, R.id.content_details, "field 'content_details'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.page_coupon, "field 'viewPager'", UnscrollableViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.pager_tabs, "field 'tabs'", TabLayout.class);
    target.coupon_title = Utils.findRequiredViewAsType(source, R.id.coupon_title, "field 'coupon_title'", TextView.class);
    target.coupon_image = Utils.findRequiredViewAsType(source, R.id.image_coupon, "field 'coupon_image'", ImageView.class);
    target.text_price = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'text_price'", TextView.class);
    target.text_valid_until = Utils.findRequiredViewAsType(source, R.id.text_valid_until, "field 'text_valid_until'", TextView.class);
    target.swipeBtn = Utils.findRequiredViewAsType(source, R.id.swipeBtn, "field 'swipeBtn'", SwipeButton.class);
    // Bound as a plain View, with no type cast.
    target.loading_bar = Utils.findRequiredView(source, R.id.loading_bar, "field 'loading_bar'");
    target.layoutPoints = Utils.findRequiredViewAsType(source, R.id.layout_points, "field 'layoutPoints'", FrameLayout.class);
    target.layoutBottomSlide = Utils.findRequiredViewAsType(source, R.id.layout_bottom_slide, "field 'layoutBottomSlide'", RelativeLayout.class);
    target.layoutBottomButton = Utils.findRequiredViewAsType(source, R.id.layout_bottom_button, "field 'layoutBottomButton'", RelativeLayout.class);
    target.txtPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'txtPoints'", TextView.class);
    View view;
    // One lookup serves both the field and the click binding, so the description names both and a
    // missing id reports each use.
    view = Utils.findRequiredView(source, R.id.btn_bid_now, "field 'btnBidNow' and method 'bidNow'");
    target.btnBidNow = Utils.castView(view, R.id.btn_bid_now, "field 'btnBidNow'", TextView.class);
    btnBidNowView = view;
    // Butter Knife's DebouncingOnClickListener ignores repeat taps that arrive in quick
    // succession, so a fast double tap triggers bidNow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bidNow();
      }
    });
  }

  @Override
  public void unbind() {
    CouponDetailFragment target = this.target;
    // A second unbind throws here because the first one already set target to null. The local copy
    // lets the field be cleared before the view fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_details = null;
    target.viewPager = null;
    target.tabs = null;
    target.coupon_title = null;
    target.coupon_image = null;
    target.text_price = null;
    target.text_valid_until = null;
    target.swipeBtn = null;
    target.loading_bar = null;
    target.layoutPoints = null;
    target.layoutBottomSlide = null;
    target.layoutBottomButton = null;
    target.txtPoints = null;
    target.btnBidNow = null;

    // The listener captures target, so removing it drops the view's reference back to the
    // fragment.
    btnBidNowView.setOnClickListener(null);
    btnBidNowView = null;
  }
}
