/*
 * Shows a coupon the user owns, with a voucher code that is copied to the clipboard when tapped.
 * onCreateView binds the views and links the tab strip to the pager. It then reads the coupon id
 * argument and passes it to loadCoupon. After that it calls the host activity's applyLocale, and
 * only then reads the expiry label strings. A CountDownTimer field is cancelled and cleared
 * whenever onDestroy runs.
 */
package oona.mobile.tcoin.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.oonatv.mobile.R;

import oona.mobile.tcoin.view.UnscrollableViewPager;
import oona.tv.base.BaseActivity;

public class OwnedCouponDetailFragment extends Fragment {
  @BindView(R.id.content_details)
  LinearLayout content_details;

  @BindView(R.id.page_coupon)
  UnscrollableViewPager viewPager;

  @BindView(R.id.pager_tabs)
  TabLayout tabs;

  @BindView(R.id.image_coupon)
  ImageView coupon_image;

  @BindView(R.id.loading_bar)
  View loading_bar;

  @BindView(R.id.voucher_code)
  TextView voucher_code;

  @BindView(R.id.expires_time)
  TextView expires_time;

  private int couponId = 0;

  private CountDownTimer countDownTimer;

  private String expiresText;

  private String expiredText;

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_owned_coupon_detail, container, false);
    ButterKnife.bind(this, view);
    // Must follow binding, since both tabs and viewPager are null until ButterKnife.bind assigns
    // them.
    tabs.setupWithViewPager(viewPager);
    // Bundle.getInt yields 0 when "id" is absent. getArguments() itself must not be null.
    couponId = getArguments().getInt("id");
    loadCoupon(couponId);
    ((BaseActivity) getActivity()).applyLocale();
    // Formats Expires_in with an empty argument and removes newlines, leaving the label on a
    // single line.
    expiresText = getContext().getString(R.string.Expires_in, "").replace("\n", "");
    expiredText = getContext().getString(R.string.expired);
    return view;
  }

  /**
   * Works when no timer exists, and always leaves the field null so a later call does nothing.
   */
  private void cancelTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = null;
  }

  @Override
  public void onDestroy() {
    // Cancels the timer whenever onDestroy runs, so it does not keep ticking after that.
    super.onDestroy();
    cancelTimer();
  }

  private void loadCoupon(final int couponId) {
    // Intentionally empty.
  }

  @OnClick
  void voucher_code() {
    // The displayed code is used as both the clip's label and its content.
    String codeText = voucher_code.getText().toString();
    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    // getSystemService may return null, in which case nothing is copied.
    if (clipboard != null) {
      ClipData clip = ClipData.newPlainText(codeText, codeText);
      clipboard.setPrimaryClip(clip);
    }
  }
}
