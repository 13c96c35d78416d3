/*
 * Loads the detail of one gift or bid item by its id, fills the header and a tab pager with the
 * answer, and then shows one of three bottom bars: the redeem swipe button, the bid button or the
 * points of an existing bid. onCreateView hides the content and all bottom bars, shows the loading
 * bar and picks loadGift or loadBid. Both network answers, and the redeem answer, pass through
 * isBound, so an answer that comes back after onDestroyView touches no view. showGift stores
 * giftDetail, which confirmRedeem and redeem then use. The bid countdown is the only timer, and
 * onDestroyView cancels it.
 */
package oona.mobile.tcoin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.mobile.tcoin.activity.PlaceBidActivity;
import oona.mobile.tcoin.activity.TCoinsActivity;
import oona.mobile.tcoin.adapter.TabPagerAdapter;
import oona.mobile.tcoin.helper.ConfirmDialog;
import oona.mobile.tcoin.helper.CountdownHelper;
import oona.mobile.tcoin.helper.DateFormatHelper;
import oona.mobile.tcoin.helper.TimeRemainingHelper;
import oona.mobile.tcoin.view.UnscrollableViewPager;
import oona.tv.api.DataManager;
import oona.tv.api.gift.MyBid;
import oona.tv.base.BaseActivity;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.gift.BidDetailResponse;
import oona.tv.network.response.gift.GiftDetailResponse;
import oona.tv.network.response.gift.RedeemGiftResponse;
import oona.tv.network.response.gift.Tab;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;
import oona.tv.util2.TextFormatter;

/**
 * Detail pane of a store gift (TCoinsActivity) or, with the "isBid" argument, of a bid item
 * (BidActivity); "id" is the gift or bid item id. The detail is loaded from the server and its
 * texts are shown as tab pages of DetailsPageFragment. A gift is redeemed from the swipe button
 * after the redeem dialog; a bid item offers the bid button, which opens PlaceBidActivity, or,
 * when the "myBid" argument (JSON) says the user has already bid, the points of that bid.
 * Views are bound by CouponDetailFragment_ViewBinding (layout fragment_coupon_detail).
 */
public class CouponDetailFragment extends Fragment {

    /** Request code that BidActivity.onActivityResult handles for PlaceBidActivity. */
    private static final int PLACE_BID_REQUEST = 100;

    /**
     * Bound by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView;
     * isBound tests coupon_title to tell which state holds.
     */
    LinearLayout content_details;
    UnscrollableViewPager viewPager;
    TabLayout tabs;
    TextView coupon_title;
    ImageView coupon_image;
    TextView text_price;
    TextView text_valid_until;
    SwipeButton swipeBtn;
    View loading_bar;
    FrameLayout layoutPoints;
    RelativeLayout layoutBottomSlide;
    RelativeLayout layoutBottomButton;
    TextView txtPoints;
    TextView btnBidNow;

    private Unbinder unbinder;
    /**
     * Comes from the "id" argument and is 0 when that is missing; it is sent as a string in every
     * request and as the "id" extra to PlaceBidActivity.
     */
    private int itemId;
    /**
     * Set only by showGift, so confirmRedeem does nothing until the gift detail has arrived.
     */
    private GiftDetailResponse giftDetail;
    /**
     * Created only for bid items with a positive remaining time; stays null otherwise.
     */
    private CountdownHelper countdownHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_detail, container, false);
        // Must run before any bound field is used below; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        ((BaseActivity) getActivity()).applyLocale();

        // Without arguments the id is 0 and isBid is false, so the gift path is taken.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        itemId = args.getInt("id");
        boolean isBid = args.getBoolean("isBid", false);

        // INVISIBLE keeps the content's space while loading; each bottom bar stays hidden until
        // showGift or showBid picks the one that applies.
        content_details.setVisibility(View.INVISIBLE);
        loading_bar.setVisibility(View.VISIBLE);
        layoutBottomSlide.setVisibility(View.GONE);
        layoutBottomButton.setVisibility(View.GONE);
        layoutPoints.setVisibility(View.GONE);
        if (isBid) {
            // With no "myBid" string Gson gets null and returns null, so showBid offers the bid
            // button instead of bid points.
            loadBid(new Gson().fromJson(args.getString("myBid"), MyBid.class));
        } else {
            loadGift();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer from writing into the text view once it is unbound.
        if (countdownHelper != null) {
            countdownHelper.cancel();
        }
        // After this the bound fields are null, so isBound returns false for requests still in
        // flight.
        unbinder.unbind();
    }

    /**
     * Opens PlaceBidActivity for this item; it loads the item by its id.
     */
    void bidNow() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PlaceBidActivity.class);
        intent.putExtra("id", itemId);
        // Started from the activity rather than the fragment, so the result reaches the activity's
        // onActivityResult with request code 100.
        activity.startActivityForResult(intent, PLACE_BID_REQUEST);
    }

    /** False once the views are unbound, so late answers are dropped. */
    private boolean isBound() {
        return coupon_title != null && getActivity() != null;
    }

    private void loadGift() {
        DataManager.Companion.getInstance().getGifDetails(String.valueOf(itemId),
                new NetworkCallbackInterface.OnPostNetworkListener<GiftDetailResponse>() {
                    @Override
                    public void onSuccess(GiftDetailResponse response) {
                        if (isBound()) {
                            showGift(response);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        // On failure only the loading bar is hidden; the content stays invisible
                        // and nothing retries.
                        if (isBound()) {
                            loading_bar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void loadBid(final MyBid myBid) {
        DataManager.Companion.getInstance().getBidDetail(String.valueOf(itemId),
                new NetworkCallbackInterface.OnPostNetworkListener<BidDetailResponse>() {
                    @Override
                    public void onSuccess(BidDetailResponse response) {
                        if (isBound()) {
                            showBid(response, myBid);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        if (isBound()) {
                            loading_bar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Shared first step of showGift and showBid: swaps the loading bar for the content and fills
     * title and image.
     */
    private void showHeader(String name, String imageUrl) {
        loading_bar.setVisibility(View.GONE);
        content_details.setVisibility(View.VISIBLE);
        coupon_title.setText(name);
        // Glide.with(this) ties the load to this fragment's lifecycle; the placeholder shows until
        // the image arrives.
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder_coupon))
                .load(imageUrl)
                .into(coupon_image);
    }

    /**
     * Pages: the description with the how-to-use text, then the terms. Redeeming is offered
     * unless the server sets isAllowRedeem to 0.
     */
    private void showGift(GiftDetailResponse detail) {
        giftDetail = detail;
        showHeader(detail.getName(), detail.getImageUrl());
        text_price.setVisibility(View.VISIBLE);
        text_price.setText(TextFormatter.INSTANCE.formatPoints(detail.getPoints()));
        // A null or empty date hides the line instead of showing the label alone.
        if (TextUtils.isEmpty(detail.getValidUntil())) {
            text_valid_until.setVisibility(View.GONE);
        } else {
            text_valid_until.setVisibility(View.VISIBLE);
            text_valid_until.setText(getString(R.string.valid_until) + ": " + detail.getValidUntil());
        }

        // A null description becomes "", and the how-to-use text follows after a blank line, e.g.
        // "Enjoy" and "Show at counter" give "Enjoy\n\nShow at counter".
        String description = detail.getDescription() != null ? detail.getDescription() : "";
        if (!TextUtils.isEmpty(detail.getHowToUse())) {
            description += "\n\n" + detail.getHowToUse();
        }
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        pages.add(textPage(description, 0));
        titles.add(getString(R.string.Voucher_details));
        pages.add(textPage(detail.getTerms() != null ? detail.getTerms() : "", 1));
        titles.add(getString(R.string.terms_and_conditions));
        // No server tabs here, so the tabs keep the plain titles from the adapter.
        setupPages(pages, titles, null);

        layoutBottomSlide.setVisibility(View.VISIBLE);
        // isAllowRedeem is an Integer: null or any non-zero value allows redeeming, only 0 turns
        // it off.
        boolean allowed = detail.isAllowRedeem() == null || detail.isAllowRedeem() != 0;
        setRedeemEnabled(allowed);
        // A swipe never redeems directly; it first opens the confirm dialog.
        swipeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRedeem();
            }
        });
    }

    /**
     * Pages: the server's tabs. An item with a remaining time counts it down; otherwise its
     * opening time is shown.
     */
    private void showBid(BidDetailResponse detail, MyBid myBid) {
        showHeader(detail.getName(), detail.getImageUrl());
        text_price.setVisibility(View.GONE);
        text_valid_until.setVisibility(View.VISIBLE);
        // expiresIn is in seconds; e.g. 90061 shows the "closes in" text followed by "1d 01h 01m
        // 01s" and then ticks down each second.
        if (detail.getExpiresIn() != null && detail.getExpiresIn() > 0) {
            countdownHelper = new CountdownHelper(getContext(), text_valid_until);
            countdownHelper.setRepeating(true);
            countdownHelper.setPrefix(getString(R.string.closes_in));
            // Set here as well so the text is filled before the timer writes its first update.
            text_valid_until.setText(getString(R.string.closes_in)
                    + TimeRemainingHelper.format(getContext(), detail.getExpiresIn()));
            countdownHelper.start(detail.getExpiresIn(), null);
        } else if (detail.getOpensAt() != null) {
            // An opening time that does not match the input pattern is shown as the server sent
            // it.
            text_valid_until.setText(getString(R.string.opens_at)
                    + DateFormatHelper.format(detail.getOpensAt(), "yyyy-MM-dd HH:mm:ss", "MMM dd, hh:mm a"));
        } else {
            text_valid_until.setVisibility(View.GONE);
        }

        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Null tabs give an empty pager.
        List<Tab> tabItems = detail.getTabs() != null ? detail.getTabs() : new ArrayList<Tab>();
        Gson gson = new Gson();
        // Each tab's contents are wrapped as {"textRow": contents} and passed as a JSON string
        // under "textRow", with the tab's position as "index" and its label as the title.
        for (int i = 0; i < tabItems.size(); i++) {
            JsonObject textRow = new JsonObject();
            textRow.add("textRow", gson.toJsonTree(tabItems.get(i).getContents()));
            Bundle args = new Bundle();
            args.putString("textRow", gson.toJson(textRow));
            args.putInt("index", i);
            DetailsPageFragment page = new DetailsPageFragment();
            page.setArguments(args);
            pages.add(page);
            titles.add(tabItems.get(i).getLabel());
        }
        setupPages(pages, titles, tabItems);

        // An existing bid shows its points in place of the bid button.
        if (myBid != null) {
            layoutPoints.setVisibility(View.VISIBLE);
            txtPoints.setText(TextFormatter.INSTANCE.formatPoints(myBid.getPoints()));
        } else {
            layoutBottomButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page for the gift view: plain text under "text" plus its position under "index".
     */
    private DetailsPageFragment textPage(String text, int index) {
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putInt("index", index);
        DetailsPageFragment page = new DetailsPageFragment();
        page.setArguments(args);
        return page;
    }

    /**
     * With server tabs, each tab gets their icon and label view.
     */
    private void setupPages(List<Fragment> pages, List<String> titles, List<Tab> tabItems) {
        // The child fragment manager makes the pages belong to this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter titles, so custom tab views can only
        // be set after this call.
        tabs.setupWithViewPager(viewPager);
        if (tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                // getTabAt gives null for a position the tab layout does not have, and that tab is
                // skipped.
                TabLayout.Tab tab = tabs.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(adapter.createTabView(getContext(), tabItems.get(i)));
                }
            }
        }
    }

    private void setRedeemEnabled(boolean enabled) {
        swipeBtn.setEnabled(enabled);
        // Disabled buttons are drawn at half opacity.
        swipeBtn.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * The dialog names the voucher's validity when the gift has one.
     */
    private void confirmRedeem() {
        // Protects against a swipe before the detail has loaded or after the fragment has left its
        // activity.
        if (giftDetail == null || getActivity() == null) {
            return;
        }
        Integer validForDays = giftDetail.getValidForDays();
        // The validity in days is converted to seconds, e.g. 30 days give 2592000; no validity
        // gives 0.
        int allLeftTimes = validForDays != null ? validForDays * 86400 : 0;
        final ConfirmDialog dialog = ConfirmDialog.create(getActivity());
        dialog.showRedeemDialog(giftDetail.getName(), giftDetail.getPoints(), allLeftTimes,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request starts, so the confirm button can't
                        // fire twice.
                        dialog.dismiss();
                        redeem();
                    }
                });
    }

    /**
     * On success the new balance is stored and shown, the wallet is flagged as holding a new item
     * and redeeming is turned off; on failure the server's message (or a generic one) is shown.
     */
    private void redeem() {
        // Hidden again in both callbacks, but only while the views are still bound.
        loading_bar.setVisibility(View.VISIBLE);
        DataManager.Companion.getInstance().redeemGift(String.valueOf(itemId),
                new NetworkCallbackInterface.OnPostNetworkListener<RedeemGiftResponse>() {
                    @Override
                    public void onSuccess(RedeemGiftResponse response) {
                        if (!isBound()) {
                            return;
                        }
                        loading_bar.setVisibility(View.GONE);
                        // The new balance from the answer replaces the stored one.
                        PointsManager.of(getContext()).setPointsBalance(response.getPointsBalance());
                        CommonUtils.putPrefBoolean(getContext(), "wallet_new_item", true);
                        // Only TCoinsActivity gets the new balance through scheduleHideUi; other
                        // hosts skip this step.
                        if (getActivity() instanceof TCoinsActivity) {
                            ((TCoinsActivity) getActivity()).scheduleHideUi(response.getPointsBalance());
                        }
                        // Disabled after success, so the gift can't be redeemed twice from this
                        // screen.
                        setRedeemEnabled(false);
                        ConfirmDialog.create(getActivity()).showMessageWithOk(R.string.redeem_success_msg);
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        if (!isBound()) {
                            return;
                        }
                        loading_bar.setVisibility(View.GONE);
                        // An empty or null server message falls back to the cant_redeem_voucher
                        // string.
                        ConfirmDialog.create(getActivity()).showTextWithOk(
                                TextUtils.isEmpty(message) ? getString(R.string.cant_redeem_voucher) : message);
                    }
                });
    }
}
