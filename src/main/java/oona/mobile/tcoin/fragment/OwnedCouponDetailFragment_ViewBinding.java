/*
 * Binds the owned-coupon layout's views into OwnedCouponDetailFragment and routes clicks on the
 * voucher code view to the fragment's voucher_code method. The constructor does every lookup once.
 * unbind nulls the fields, detaches the listener and may be called only once.
 */
package oona.mobile.tcoin.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.oonatv.mobile.R;

import oona.mobile.tcoin.view.UnscrollableViewPager;

public class OwnedCouponDetailFragment_ViewBinding implements Unbinder {
  private OwnedCouponDetailFragment target;

  /**
   * Held separately so unbind can clear the view's listener after the fragment's voucher_code
   * field has been nulled.
   */
  private View voucherCodeView;

  public OwnedCouponDetailFragment_ViewBinding(final OwnedCouponDetailFragment target,
  View source) {
    this.target = target;

    target.content_details = Utils.findRequiredViewAsType(source, R.id.content_details, "field 'content_details'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.page_coupon, "field 'viewPager'", UnscrollableViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.pager_tabs, "field 'tabs'", TabLayout.class);
    target.coupon_image = Utils.findRequiredViewAsType(source, R.id.image_coupon, "field 'coupon_image'", ImageView.class);
    View view;
    // The same view is both the voucher_code field and the click source, so a missing id reports
    // both bindings.
    view = Utils.findRequiredView(source, R.id.voucher_code, "field 'voucher_code' and method 'voucher_code'");
    target.voucher_code = Utils.castView(view, R.id.voucher_code, "field 'voucher_code'", TextView.class);
    voucherCodeView = view;
    // Debounced by Butter Knife, so repeat taps in quick succession run voucher_code once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voucher_code();
      }
    });
    target.expires_time = Utils.findRequiredViewAsType(source, R.id.expires_time, "field 'expires_time'", TextView.class);
    // Bound as a plain View, with no cast.
    target.loading_bar = Utils.findRequiredView(source, R.id.loading_bar, "field 'loading_bar'");
  }

  @Override
  public void unbind() {
    OwnedCouponDetailFragment target = this.target;
    // Throws on a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_details = null;
    target.viewPager = null;
    target.tabs = null;
    target.coupon_image = null;
    target.voucher_code = null;
    target.expires_time = null;
    target.loading_bar = null;

    // The listener captures the fragment, so detaching it lets the fragment be released.
    voucherCodeView.setOnClickListener(null);
    voucherCodeView = null;
  }
}
