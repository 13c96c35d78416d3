/*
 * Shows an expanded points panel: a ring chart that splits the balance into earned and
 * expiring-soon parts, an expiry line with a live one-second countdown, a daily reward line, a
 * wallet shortcut, and bidding and store image tabs. The constructor's initView inflates the
 * layout, looks up child views and wires clicks, then initialize runs refreshData, which reads
 * every figure from PointsManager. Later EventBus events rerun refreshData, so unregister must be
 * called when the view goes away to leave the bus and drop pending countdown ticks on the shared
 * handler. Tab sizing waits for global layout passes and Glide image loads, and uses image URLs
 * stored in preferences and the aspect ratio of the loaded image. Tab click listeners are set only
 * by setAlpha after initialization, while alpha is at least 0.9.
 */
package oona.mobile.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.Locale;

import oona.mobile.activity.ExplainerVideoActivity;
import oona.mobile.event.ContentBuilder;
import oona.mobile.event.FlagBuilder;
import oona.tv.event.EmptyModelM;
import oona.tv.network.model.WatchButton;
import oona.tv.util.AppConfig;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.PointsManager;
import oona.tv.util2.FontLoader;
import oona.tv.util2.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullTCoinTopBarView extends FrameLayout {

    private PieChart pieChart;
    private LinearLayout walletContainer;
    private ImageView walletRedDot;
    private TextView pointExpireTv;
    private TextView pointExpireInTv;
    private TextView remainTcoinsTextView;
    /**
     * Lowercased expires-in prefix, built on the first countdown tick and reused for every later
     * tick.
     */
    private String expiresInText;
    private ImageView watchButtonView;


    public FullTCoinTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The constructor registered this view with EventBus, and the handler may still hold a
     * countdown Runnable that refers to this view; this call releases both.
     */
    public void unregister() {
        // unregister event bus
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows `in` seconds as HH:MM:SS, then schedules itself one second later with in-1, stopping
     * after it shows zero. Example: 3725 gives h=1, m=2, s=5 and shows 01:02:05. Hours wrap at 24,
     * so 90000 seconds (25 hours) shows 01:00:00.
     */
    private void updateCountdown(final int in) {
        // Formats the expires_in resource with an empty argument so that only its surrounding text
        // is kept as the prefix.
        if (expiresInText == null) {
            expiresInText = getContext().getString(R.string.expires_in, "").toLowerCase();
        }

        int s = in % 60;
        int m = (in / 60) % 60;
        int h = (in / (60 * 60)) % 24;

        String countdown = String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        pointExpireInTv.setText(expiresInText + countdown);

        // A start value of zero or below is shown once and schedules nothing.
        if (in > 0) {
            scheduleCountdown(in - 1);
        }
    }


    /**
     * Values and colors are parallel lists: each slice added to one must get its colour at the
     * same index in the other.
     */
    private void addExpiredSlice(ArrayList<PieEntry> values, ArrayList<Integer> colors) {
        int expiredPoints = PointsManager.of(getContext()).getPointsExpireSoon();
        String expiredLabel = getContext().getString(R.string.Expiring_soon, TextFormatter.INSTANCE.formatPoints(expiredPoints));
        values.add(new PieEntry(expiredPoints, expiredLabel));
        colors.add(getContext().getResources().getColor(R.color.tcoins_pie_chart_expired));
    }

    /**
     * Shared by the countdown chain. updateExpiryText and unregister clear it, so at most one
     * chain is pending after a refresh.
     */
    private Handler handler = new Handler();

    /**
     * add a slice for earned points (points balance - expired point)
     *
     * @param values list of slices
     * @param colors list of slices' color
     */
    private void addEarnedSlice(ArrayList<PieEntry> values, ArrayList<Integer> colors) {
        // Example: a balance of 500 with 120 expiring gives an earned slice of 380, so the two
        // slices add up to the balance.
        int earned = PointsManager.of(getContext()).getPointsBalance() - PointsManager.of(getContext()).getPointsExpireSoon();
        String earnedLabel = getContext().getString(R.string.Tcoins, TextFormatter.INSTANCE.formatPoints(earned));
        values.add(new PieEntry(earned, earnedLabel));
        colors.add(getContext().getResources().getColor(R.color.tcoins_pie_chart_earned));
    }

    /**
     * A single grey slice of weight 1, used when the balance is zero or less, so the ring still
     * draws as a full circle.
     */
    private void addEmptySlice(ArrayList<PieEntry> values, ArrayList<Integer> colors) {
        values.add(new PieEntry(1, ""));
        colors.add(getContext().getResources().getColor(R.color.light_grey_33));
    }

    /**
     * Posts one tick after 1000 ms. Each tick posts the next one, which forms a chain that only
     * handler.removeCallbacksAndMessages(null) breaks.
     */
    private void scheduleCountdown(final int in) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCountdown(in);
            }
        }, 1000l);
    }

    /**
     * The static tab click targets only post a content event on the bus; they open nothing
     * themselves.
     */
    private static void onBidClick(View bid) {

        EventBus.getDefault().post(ContentBuilder.create("bid_start_bid"));
    }

    private static void onStoreClick(View store) {
        EventBus.getDefault().post(ContentBuilder.create("tcoin_store_start"));
    }

    /**
     * Runs once, from the constructor. It inflates the content without attaching it, looks up
     * child views, defers width-based sizing to the first layout pass, and then adds the content
     * and loads data. initialize has to come after the findViewById calls, because refreshData
     * writes to those text views and the chart.
     */
    private void initView() {
        /* inflating additional view */
        final View content = inflate(getContext(), R.layout.mobile_tcoins_full_expand, null);
        pieChart = content.findViewById(R.id.pie_chart);

        /* init wallet view in content */
        walletContainer = content.findViewById(R.id.ll_wallet);
        walletRedDot = content.findViewById(R.id.iv_wallet_red_dot);
        walletRedDot.setVisibility(View.GONE);
        // The red dot is shown only while the wallet_new_item preference is true; onWalletClick
        // clears it.
        if (CommonUtils.getPrefBoolean(getContext(), "wallet_new_item", false)) {
            walletRedDot.setVisibility(View.VISIBLE);
        }
        walletContainer.setOnClickListener(v -> onWalletClick(v));

        // With a null root, the inflated content has no layout params of its own, so this width is
        // applied only if params exist.
        if (content.getLayoutParams() != null) {
            content.getLayoutParams().width = AppConfig.Companion.getWidth() - getResources().getDimensionPixelSize(R.dimen.left_menu_width_1);
        }


        // Runs on each global layout until the content has a non-zero size, then removes itself,
        // so the split and the tab setup happen once.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getWidth() <= 0 || content.getHeight() <= 0) {
                    return;
                }

                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The width left of the side menu is split 30/70 between child 0 and child 2; for
                // example, 1000 px gives 300 and 700.
                int viewWidth = AppConfig.Companion.getWidth() - getResources().getDimensionPixelSize(R.dimen.left_menu_width_1);
                Log.e("testing", "viewWidth :" + viewWidth);
                int leftW = Math.round((float) viewWidth * 0.3f);
                int rightW = Math.round((float) viewWidth * 0.7f);
                Log.e("testing", "leftWidth :" + leftW);
                Log.e("testing", "rightWidth :" + rightW);
                ((ViewGroup) content).getChildAt(0).getLayoutParams().width = leftW;
                ((ViewGroup) content).getChildAt(2).getLayoutParams().width = rightW;
                ((ViewGroup) content).getChildAt(2).setPadding((int) (10 * 2 * AppConfig.Companion.getDensity()), 0, (int) (5 * 2 * AppConfig.Companion.getDensity()), 0);

                String bidUrl = CommonUtils.getPrefString(getContext(), "bidImageUrl", null);
                String storeUrl = CommonUtils.getPrefString(getContext(), "storeImageUrl", null);
                Log.e("testing", "bidImageUrl:" + bidUrl);
                // If both URLs are set, the store and bidding tabs are shown side by side. If
                // bidUrl is missing, the bidding tab is laid out with whatever drawable
                // bidding_tab_bg already holds. If only bidUrl is set, it is loaded first and laid
                // out when it arrives.
                if (!TextUtils.isEmpty(bidUrl) && !TextUtils.isEmpty(storeUrl)) {
                    setStoreAndBiddingTab(content);
                } else {
                    if (TextUtils.isEmpty(bidUrl)) {
                        layoutBiddingTab(content);
                    } else {
                        loadBiddingTabImages();
                    }
                }

            }
        });


        pointExpireTv = content.findViewById(R.id.point_expire_tv);
        pointExpireInTv = content.findViewById(R.id.point_expire_in_tv);
        remainTcoinsTextView = content.findViewById(R.id.mobile_tcoin_topbar_view_remain_tcoins_textview);
        watchButtonView = content.findViewById(R.id.bidding_tab_watch_button);

        watchButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the bundled raw resource explainer_tcoins_bid through an android.resource
                // URI built from the package name.
                String uri = "android.resource://" + getContext().getPackageName() + "/raw/" + "explainer_tcoins_bid";
                ExplainerVideoActivity.startWithPath(getContext(), uri);
            }
        });

        this.addView(content);

        // Fills the chart and texts right away, then sets initialized, which lets setAlpha wire
        // the tab clicks.
        initialize();

        // register event bus
        EventBus.getDefault().register(this);
    }

    /**
     * Bidding-only path. When the Glide load of bidUrl is ready, the layout listener is registered
     * first and the drawable is set afterwards, so the measurement pass sees the new image.
     */
    private void loadBiddingTabImages() {
        String bidUrl = CommonUtils.getPrefString(getContext(), "bidImageUrl", null);
        String storeUrl = CommonUtils.getPrefString(getContext(), "storeImageUrl", null);


        Glide.with(getContext()).load(bidUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Log.e("testing", "onResourceReady");
                // The requestLayout below triggers the pass this listener waits for, and by then
                // getDrawable returns the loaded image.
                layoutBiddingTab(getRootView());
                ((ImageView) getRootView().findViewById(R.id.bidding_tab_bg)).setImageDrawable(resource);
                getRootView().findViewById(R.id.bidding_tab_bg).requestLayout();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }
        });
    }

    private void initialize() {
        refreshData();
        initialized = true;
    }

    /**
     * Writes the points-expire line, then either the server message or the countdown. Pending
     * ticks are removed first, so repeated refreshes never leave two countdown chains.
     */
    private void updateExpiryText() {
        String expiryPoints = TextFormatter.INSTANCE.formatPoints(PointsManager.of(getContext()).getPointsExpireSoon());
        SpannableString expiredInfo = new SpannableString(getContext().getResources()
                .getString(R.string.points_expires, expiryPoints));
        // The span starts at the length of the number, so the 75% size covers exactly the text
        // after the number only when the resource begins with that number.
        expiredInfo.setSpan(new RelativeSizeSpan(0.75f), expiryPoints.length(), expiredInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /* points expiry info */
        pointExpireTv.setText(expiredInfo);

        String expiryMessage = PointsManager.of(getContext()).getPointsExpireMessage();
        handler.removeCallbacksAndMessages(null);
        // A non-empty expiry message, parsed as HTML, takes priority, and no countdown runs.
        if (!TextUtils.isEmpty(expiryMessage)) {
            pointExpireInTv.setText(Html.fromHtml(expiryMessage));
        } else {
            int seconds = PointsManager.of(getContext()).getPointsExpireIn();
            updateCountdown(seconds);
        }
    }

    /**
     * Rebuilds the whole chart on every refresh: styling, centre text showing the balance, and the
     * slices.
     */
    private void setupChart() {
        pieChart.setTouchEnabled(false);
        pieChart.highlightValues(null);

        /* pie chart configuration */
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 5, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(110);

        /* ring like chart */
        pieChart.setHoleRadius(112);
        pieChart.setTransparentCircleRadius(112);

        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(90f);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setDrawEntryLabels(false);
        // Because setupChart runs on every refreshData, the 1.4 s ease-in-out sweep replays each
        // time.
        pieChart.animateY(1400, Easing.EaseInOutQuad);

        /* configuration of center text */
        pieChart.setCenterTextTypeface(FontLoader.resolveFont(9, getContext()));
        String balance = TextFormatter.INSTANCE.formatPoints(PointsManager.of(getContext()).getPointsBalance());
        SpannableString spannableString = new SpannableString(getContext().getResources()
                .getString(R.string.chart_center_text, balance));
        // The balance keeps the 24 size and the rest of chart_center_text is shown at half size.
        // As with the expiry line, this relies on the number coming first.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), balance.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(spannableString)) {
            pieChart.setCenterText(spannableString);
            pieChart.setCenterTextSize(24f);
            pieChart.setCenterTextColor(Color.WHITE);
        }

        /* chart legend */
        Legend l = pieChart.getLegend();
        l.setTextColor(Color.WHITE);
        l.setTypeface(FontLoader.resolveFont(4, getContext()));
        l.setTextSize(11f);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        // The legend is styled but disabled. With entry labels and values also off, the slice
        // label strings are not drawn.
        l.setEnabled(false);
        l.setWordWrapEnabled(true);

        /* chart slices */
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // With a positive balance, the earned slice comes first and the expiring slice second.
        // Otherwise only the placeholder slice is added.
        if (PointsManager.of(getContext()).getPointsBalance() > 0) {
            addEarnedSlice(entries, colors);
            addExpiredSlice(entries, colors);
        } else {
            addEmptySlice(entries, colors);
        }
        // The data set label is empty; the legend that would show it is disabled.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(FontLoader.resolveFont(4, getContext()));
        pieChart.setData(data);

        pieChart.invalidate();
    }

    /**
     * Shows the maximum minus the amount earned; for example, a maximum of 100 with 30 earned
     * shows the formatted 70. There is no clamp, so earnings above the maximum give a negative
     * number.
     */
    private void updateDailyRewardText() {
        int dailyReward = PointsManager.of(getContext()).getDailyPointsMaximum();
        int dailyRewardEarned = PointsManager.of(getContext()).getDailyPointsEarned();

        String moreForDailyRewards = getContext().getString(R.string.more_for_Daily_Rewards, TextFormatter.INSTANCE.formatPoints(dailyReward - dailyRewardEarned));
        remainTcoinsTextView.setText(moreForDailyRewards);
    }

    /**
     * False until the first refreshData in initialize has finished; setAlpha only applies the
     * alpha before then.
     */
    private boolean initialized = false;


    /**
     * Shared refresh for start-up and for the points and profile events. It runs in order: expiry
     * text, chart, then daily reward.
     */
    private void refreshData() {
        /* setup full view */
        {
            updateExpiryText();
            setupChart();
            updateDailyRewardText();
        }
    }

    /**
     * Fits the bidding tab to its background image's aspect ratio within the tab height minus 40
     * dp, capped at 70% of the usable width minus 40 dp. It then places the optional watch button
     * relative to that fitted size.
     */
    private void layoutBiddingTab(View content) {
        Log.e("testing", "updateBiddingTab");
        content.findViewById(R.id.bidding_tab_bg).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("testing", "onGlobalLayout");
                View biddingTab = content.findViewById(R.id.bidding_tab);
                View biddingTabBg = content.findViewById(R.id.bidding_tab_bg);
                // Waits until the tab and its image both have a non-zero height; earlier passes
                // return and keep the listener.
                if (biddingTab == null || biddingTab.getHeight() <= 0 || biddingTabBg.getHeight() <= 0) {
                    return;
                }
                biddingTabBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Width cap: 70% of the width left of the menu, minus 40 dp. Example: 1000 px
                // usable at density 2 gives 700 - 80 = 620.
                float width = Math.round((AppConfig.Companion.getWidth() - getResources().getDimensionPixelSize(R.dimen.left_menu_width_1)) * 0.7f)
                        - 40 * AppConfig.Companion.getDensity();

                float height1 = biddingTab.getHeight() - 40 * AppConfig.Companion.getDensity();
                View finalWhichOverlay = biddingTabBg;
                float srcHeight = ((ImageView) finalWhichOverlay).getDrawable().getIntrinsicHeight();
                float srcWidth = ((ImageView) finalWhichOverlay).getDrawable().getIntrinsicWidth();

                LinearLayout.LayoutParams biddingTabLayoutParams = (LinearLayout.LayoutParams) biddingTab.getLayoutParams();
                int newHeight = (int) height1;
                // Fits to height first, so width = aspect ratio × available height. Example: a
                // 400x200 image with 300 px of height gives 600 wide; if the cap were 500, width
                // becomes 500 and height round(500*200/400) = 250.
                int newWidth = Math.round(srcWidth / srcHeight * height1);

                Log.e("testing", "newWidth :" + newWidth);
                Log.e("testing", "newHeight :" + newHeight);
                if (newWidth > width) {
                    newWidth = (int) width;
                    newHeight = Math.round((newWidth * srcHeight) / srcWidth);
                }
                // Adds 10 px to the fitted width, and that width goes to both the tab and its
                // background.
                newWidth = newWidth + 10;
                Log.e("testing", "imgWidth :" + srcWidth);
                Log.e("testing", "imgHeight :" + srcHeight);
                Log.e("testing", "containerWidth :" + width);
                Log.e("testing", "containerHeight :" + (biddingTab.getHeight() - 40 * AppConfig.Companion.getDensity()));
                Log.e("testing", "newWidth :" + newWidth);
                Log.e("testing", "newHeight :" + newHeight);
                biddingTabLayoutParams.width = newWidth;
                biddingTabLayoutParams.height = newHeight;
                biddingTab.setLayoutParams(biddingTabLayoutParams);
                // The background gets new FrameLayout params of the same size, replacing its
                // previous ones.
                biddingTabBg.setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight));


                int parentHeight = AppConfig.Companion.getHeight();
                Log.e("testing", "parentHeight :" + parentHeight);
                int topPadding = (parentHeight - newHeight) / 2;
                Log.e("testing", "topPadding :" + (topPadding > 20 ? (int) (topPadding - 10 * AppConfig.Companion.getDensity()) : 0));
                ((ViewGroup) biddingTab.getParent()).setPadding((int) (20 * AppConfig.Companion.getDensity()), 0, (int) (10 * AppConfig.Companion.getDensity()), 0);


                // Watch button values are fractions of the fitted image: width and originX are
                // multiplied by newWidth, height and originY by newHeight. Example: originX 0.5 on
                // a 600 px image puts the button at x=300. Without a configured button this step
                // is skipped.
                WatchButton bidWatchButton = DeviceRegistrar.getInstance().getBidWatchButton(getContext());
                if (bidWatchButton != null) {
                    String imageUrl = bidWatchButton.getImageUrl();
                    float width1 = bidWatchButton.getWidth();
                    float height = bidWatchButton.getHeight();
                    float originX = bidWatchButton.getOriginX();
                    float originY = bidWatchButton.getOriginY();

                    watchButtonView.getLayoutParams().width = (int) (width1 * newWidth);
                    watchButtonView.getLayoutParams().height = (int) (height * newHeight);
                    watchButtonView.setX(originX * newWidth);
                    watchButtonView.setY(originY * newHeight);
                    Glide.with(getContext()).load(imageUrl).into(watchButtonView);
                }
            }
        });

    }

    /**
     * Two-tab path: pads the tabs' parent by 8 dp on every side, shows the store tab and the
     * divider, then loads both images.
     */
    private void setStoreAndBiddingTab(View content) {

        String bidUrl = CommonUtils.getPrefString(getContext(), "bidImageUrl", null);
        String storeUrl = CommonUtils.getPrefString(getContext(), "storeImageUrl", null);
        View bidding_tab = content.findViewById(R.id.bidding_tab);
        int padding = CommonUtils.dpToPxInt(8, getContext());

        ((View) bidding_tab.getParent()).setPadding(padding, padding, padding, padding);
        ImageView biddingTabBg = content.findViewById(R.id.bidding_tab_bg);
        View store_tab = content.findViewById(R.id.store_tab);

        ImageView storeTabBg = content.findViewById(R.id.store_tab_bg);
        store_tab.setVisibility(View.VISIBLE);
        content.findViewById(R.id.tab_divider).setVisibility(View.VISIBLE);
        loadTabImages();
    }

    /**
     * Starts both Glide loads at once. Each result is set on its own background image, and the
     * parent of that image is then sized to match it.
     */
    private void loadTabImages() {
        String bidUrl = CommonUtils.getPrefString(getContext(), "bidImageUrl", null);
        String storeUrl = CommonUtils.getPrefString(getContext(), "storeImageUrl", null);


        Glide.with(getContext()).load(bidUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Log.e("testing", "onResourceReady");
                ((ImageView) getRootView().findViewById(R.id.bidding_tab_bg)).setImageDrawable(resource);
                // setTabWidthAndHeight registers its listener before requestLayout, so it sees the
                // layout pass that follows this drawable change.
                setTabWidthAndHeight(getRootView().findViewById(R.id.bidding_tab_bg));
                getRootView().findViewById(R.id.bidding_tab_bg).requestLayout();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }
        });
        Glide.with(getContext()).load(storeUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ((ImageView) getRootView().findViewById(R.id.store_tab_bg)).setImageDrawable(resource);
                setTabWidthAndHeight(getRootView().findViewById(R.id.store_tab_bg));
                getRootView().findViewById(R.id.store_tab_bg).requestLayout();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }
        });
    }

    /**
     * After the image has been laid out with a non-zero size, copies that size into its parent's
     * layout params and removes the listener. For the bidding image it also makes the watch button
     * visible.
     */
    private void setTabWidthAndHeight(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getHeight() <= 0 || view.getWidth() <= 0) {
                    return;
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((View) view.getParent()).getLayoutParams().width = view.getWidth();
                ((View) view.getParent()).getLayoutParams().height = view.getHeight();
                if (view.getId() == R.id.bidding_tab_bg) {
                    getRootView().findViewById(R.id.bidding_tab_watch_button).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the new-item flag before posting, so the red dot stays hidden at later start-ups and
     * after tcoin_store_back.
     */
    private void onWalletClick(View view) {
        CommonUtils.putPrefBoolean(getContext(), "wallet_new_item", false);
        walletRedDot.setVisibility(View.GONE);
        EventBus.getDefault().post(ContentBuilder.create("open_my_wallet"));
    }

    /**
     * On tcoin_store_back, re-reads the wallet_new_item preference and shows the red dot only if
     * it is true. Other keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(ContentBuilder contentBuilder) {
        if ("tcoin_store_back".equalsIgnoreCase(contentBuilder.getKey())) {
            try {
                walletRedDot.setVisibility(View.GONE);
                if (CommonUtils.getPrefBoolean(getContext(), "wallet_new_item", false)) {
                    walletRedDot.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any FlagBuilder event rebuilds the whole panel; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTCoinUpdatedEvent(FlagBuilder flagBuilder) {
        refreshData();
    }

    /**
     * Any EmptyModelM event also triggers a full refresh; its contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdate(EmptyModelM emptyModel) {
        refreshData();
    }

    /**
     * Ties tab clicks to visibility. At alpha 0.9 or above, both tab backgrounds post their events
     * when clicked; below that, the listeners are removed, so taps do nothing while the panel is
     * faded.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (!initialized) {
            return;
        }

        if (alpha >= 0.9f) {
            findViewById(R.id.bidding_tab_bg).setOnClickListener(v -> onBidClick(v));
            findViewById(R.id.store_tab_bg).setOnClickListener(v -> onStoreClick(v));

        } else {
            findViewById(R.id.bidding_tab_bg).setOnClickListener(null);
            findViewById(R.id.store_tab_bg).setOnClickListener(null);

        }
    }
}
