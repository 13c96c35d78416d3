/*
 * Hosts the full-screen player and lays slide-in panels over it: the left menu with its content
 * column, a right-edge menu with streaming info, a top bar that opens in two stages, a bottom
 * controller, brightness and volume strips, and a chatbot. Every touch on the gesture view goes
 * through onTouch to a GestureDetector. Its listener reads and sets the shared scrollMode, so a
 * drag that starts a panel keeps driving it until ACTION_UP, where handleTouchUp snaps the panel
 * open or shut. Fragments and other screens reach the activity mostly through EventBus events
 * handled by the @Subscribe methods. It answers by swapping fragments in its containers and
 * posting PlayerOptions commands such as play and pause. It also owns the billing processor,
 * handles deep links and results from settings, tutorials and voice search, and keeps the coin
 * labels in step with PointsManager.
 */
package oona.mobile.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.mobile.event.BookmarkClickEvent;
import oona.mobile.event.ContentBuilder;
import oona.mobile.event.EmptyTypeFour;
import oona.mobile.event.FlagBuilder;
import oona.mobile.event.InfoHolder;
import oona.mobile.event.IntHolder;
import oona.mobile.event.ListHolder;
import oona.mobile.event.TitleBuilder;
import oona.mobile.fragment.MediaControllerFragment;
import oona.mobile.fragment.SearchFragment;
import oona.mobile.fragment.brightcove.VideoPlayerFragment;
import oona.mobile.fragment.brightcove.YoutubeFragment;
import oona.mobile.fragment.chatbot.ChatbotFragment;
import oona.mobile.fragment.explore.ExploreFragment;
import oona.mobile.fragment.game.GameSelectFragment;
import oona.mobile.fragment.game.Html5GameSelectFragment;
import oona.mobile.fragment.menu.LeftMenuView;
import oona.mobile.fragment.radio.RadioFragment;
import oona.mobile.fragment.share.ShareFragment;
import oona.mobile.fragment.tcoin.MyWalletFragment;
import oona.mobile.fragment.tcoin.TCoinBidFragment;
import oona.mobile.fragment.tcoin.TCoinStoreFragment;
import oona.mobile.fragment.tcoin.TCoinTopFragment;
import oona.mobile.fragment.tv.TVPreviewFragment;
import oona.mobile.ui.NoticeManager;
import oona.tv.api.BaseInfoObject;
import oona.tv.api.Channel;
import oona.tv.api.DataManager;
import oona.tv.api.Preview;
import oona.tv.base.BaseActivity;
import oona.tv.callback.AdCallback;
import oona.tv.event.EmptyModelM;
import oona.tv.event.PlayerOptions;
import oona.tv.event.StatusEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.UserProfileBody;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.network.response.UserProfileResponse;
import oona.tv.network.response.VerifyInvitationCodeResponse;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.ChatbotManager;
import oona.tv.util.CommonUtils;
import oona.tv.util.DebugLogger;
import oona.tv.util.DeepLinkHandler;
import oona.tv.util.EpisodeQueue;
import oona.tv.util.LoadingOverlay;
import oona.tv.util.PointsManager;
import oona.tv.util.PurchaseManager;
import oona.tv.util.SessionManager;
import oona.tv.util.TapReturnController;
import oona.tv.util.TutorialRewardManager;
import oona.tv.util2.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnTouchListener so the gesture view's events reach gestureDetector, and
 * IBillingHandler so the billing processor built in onCreate reports back here.
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener, BillingProcessor.IBillingHandler {
    public static String firstTimeKey = "is_first_time";
    /**
     * Both layouts come from leftMenuView and are two stages of one menu: expandableLeftMenu is
     * the narrow first stage and expandableRightMenu the wider second stage (widths set in
     * setupSizes). adjustMenuExpansion feeds the second stage only once the first is fully open.
     */
    private ExpandableLayout expandableLeftMenu, expandableRightMenu;

    private ExpandableLayout chatbotLayout;

    /**
     * Panel swiped in from the right edge; showRightMenu and hideRightMenu always open and close
     * it together with streamingInfoLayout.
     */
    private ExpandableLayout demoRightMenu;

    /**
     * Top bar pulled down from the top. Its expansion is a fraction of the real screen height:
     * topBarPadding alone is the thin bar, plus tcoinsBarSize is stage one (expandPartOneView),
     * and 1.0 is stage two (expandPartTwoView). The alphas of the two parts are set in
     * updateExpandAlpha and read back in handleTouchUp to pick the stage to snap to.
     */
    private ExpandableLayout topBarExpandable;
    private LinearLayout topControllerLayout;
    private FrameLayout topExpandFrame;
    private View expandPartOneView, expandPartTwoView;

    private ExpandableLayout bottomControllerLayout;

    private ExpandableLayout streamingInfoLayout;

    /**
     * Strip at the left edge. While it is expanded, a DOWN_SCROLL drag that starts within its
     * width changes screen brightness instead of moving the top bar.
     */
    private ExpandableLayout brightnessController;
    private LinearLayout brightnessDisplayLayout;
    private TextView brightnessText;

    /**
     * Strip at the right edge. A DOWN_SCROLL drag that starts within its width of the right screen
     * edge changes media volume.
     */
    private ExpandableLayout volumeController;
    private LinearLayout volumeDisplayLayout;
    private TextView volumeText;

    private ContentResolver contentResolver;
    private Window window;
    private LeftMenuView leftMenuView;
    private View gestureLayout;
    private FrameLayout leftContentContainer;
    private ExpandableLayout leftExtraLayout;
    private ExpandableLayout leftExtraPreviewLayout;
    private TextView tcoinsAmountText;
    private TextView tcoinsTopbarText;

    /**
     * Tells onRequestPermissionsResult which action asked for storage permission: true for share,
     * false for invite. It is a boxed Boolean, so it stays null until shareWithPermission or
     * inviteWithPermission sets it.
     */
    private Boolean pendingShareRequest;
    private LoadingOverlay loadingDialog;
    /**
     * Wraps billingHelper and receives its purchase and error callbacks from onProductPurchased
     * and onBillingError.
     */
    private PurchaseManager adManager;

    private BillingProcessor billingHelper;


    /**
     * All three are pixels: topBarPadding is 32dp, the height of the thin bar; tcoinsBarSize is
     * the stage-one coin bar; topBarMaxHeight is the screen height minus the padding. For example,
     * a 1920px screen at density 3 gives padding 96 and a maximum of 1824.
     */
    float topBarPadding, tcoinsBarSize, topBarMaxHeight;
    float leftMenuWidth, rightMenuWidth;
    /**
     * System brightness on the 0–255 scale. It is boxed so that null can mean not read yet;
     * adjustBrightness calls readBrightness the first time it finds null.
     */
    Integer brightnessValue;
    /**
     * Kept as a float so small drag steps add up between the integer stream levels and are rounded
     * only when sent to AudioManager.
     */
    float volumeValue;
    int maxVolume;
    AudioManager audioManager;
    private String logTag = this.getClass().getName();
    private GestureDetector gestureDetector;

    private TapReturnController tapToReturnHelper;

    private int sidePadding = 0;
    private int menuOffset = 70;
    private int scrollOffset = 0;
    /**
     * Set by both the brightness and the volume drag. At touch-up it makes handleTouchUp hide both
     * readouts instead of snapping the top bar.
     */
    boolean brightnessAdjusting = false;
    /**
     * Limits the write-settings dialog in adjustBrightness to one per gesture; handleTouchUp sets
     * it back to true when a DOWN_SCROLL ends.
     */
    boolean showPermissionHint = true;
    /**
     * Shared by the share and invite permission requests; pendingShareRequest tells them apart
     * when the result comes back.
     */
    private final int permissionRequestCode = 1050;
    /**
     * Set when request 8787 returns success, then consumed in onResume, which runs
     * inviteWithPermission once and clears it.
     */
    private boolean pendingInvite = false;
    /**
     * Set when settings return "update" while home, tv, music, xplore or search is selected. The
     * next onResume then resets the panels to the channel list and clears it.
     */
    private boolean fromParentalControl = false;
    private boolean autoShowEnabled = true;

    /**
     * Turns gestures on the gesture view into panel actions. onScroll is the only callback that
     * sets scrollMode. The other callbacks act on it or on which panels are open, and
     * handleTouchUp settles the mode when the finger lifts.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "onDoubleTap: ");
            if (isMenuVisible()) {
                return true;
            }
            if (leftMenuView != null && leftMenuView.getSelectedItemName() != null) {
                switch (leftMenuView.getSelectedItemName()) {
                    case "xplore":
                        animateExpansion(expandableLeftMenu, 1.0f);
                        animateExpansion(leftExtraLayout, 1.0f);
                        showLeftFragment(new ExploreFragment());
                        showSearchResult(null);
                        return true;
                    case "search":
                        animateExpansion(expandableLeftMenu, 1.0f);
                        animateExpansion(leftExtraLayout, 1.0f);
                        showLeftFragment(new SearchFragment());
                        return true;
                }
            }
            showChannelList();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("TAG", "onDown: ");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("TAG", "onFling: ");
            // Each difference is positive in its named order: diffY_TopToBottom is start minus
            // end, so it is positive when the finger moves up. For example, from y=500 to y=300 it
            // is 200 and diffY_BottomToTop is −200.
            float diffY_TopToBottom = e1.getY() - e2.getY();
            float diffY_BottomToTop = e2.getY() - e1.getY();
            float diffX_LeftToRight = e1.getX() - e2.getX();
            float diffX_RightToLeft = e2.getX() - e1.getX();

            // Both bounds together mean the vertical drift is under 20px either way. A drift of
            // 15px counts as horizontal; a drift of 25px in either direction does not.
            boolean isHorizontallyAligned = diffY_TopToBottom < 20 && diffY_BottomToTop < 20;
            boolean isVerticallyAligned = diffX_LeftToRight < 20 && diffX_RightToLeft < 20;

            // While a drag already owns DOWN_SCROLL or RIGHT_SCROLL, the fling at its end is
            // ignored so that handleTouchUp alone decides where the panel settles.
            switch (scrollMode) {
                case DOWN_SCROLL, RIGHT_SCROLL -> {
                    return true;
                }
            }

            // A leftward fling of more than 120px opens the right-edge menu; the mirror-image
            // rightward fling closes it.
            if (diffX_LeftToRight > 120
                    && Math.abs(velocityX) > 0
                    && isHorizontallyAligned
            ) {
                showRightMenu();
            } else if (diffX_RightToLeft > 120 && Math.abs(velocityX) > 0 &&
                    isHorizontallyAligned) {
                hideRightMenu();
            } else if (diffY_TopToBottom > 120 &&
                    Math.abs(velocityY) > 0 &&
                    isVerticallyAligned) {
                // An upward fling opens the same content as a double tap, but only while no menu
                // is open.
                if (isMenuVisible()) {
                    return true;
                }
                if (leftMenuView.getSelectedItemName() != null) {
                    switch (leftMenuView.getSelectedItemName()) {
                        case "xplore":
                            animateExpansion(expandableLeftMenu, 1.0f);
                            animateExpansion(leftExtraLayout, 1.0f);
                            showLeftFragment(new ExploreFragment());
                            showSearchResult(null);
                            return true;
                        case "search":
                            animateExpansion(expandableLeftMenu, 1.0f);
                            animateExpansion(leftExtraLayout, 1.0f);
                            showLeftFragment(new SearchFragment());
                            return true;
                    }
                }
                showChannelList();
            } else if (diffY_BottomToTop > 120 && Math.abs(velocityY) > 0) {
                // a downward fling has no action
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TAG", "onLongPress: ");

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("TAG", "onScroll: distanceX:" + distanceX + " ,distanceY:" + distanceY);
            Log.i("TAG", "isMenuVisible() = " + isMenuVisible() + "currentScrollMode = " + scrollMode);

            float beginX = e1.getX();
            float endX = e2.getX();
            float beginY = e1.getY();
            float endY = e2.getY();

            // Unlike onFling, these tests use only the last step's movement, within 10px either
            // way, not the whole drag.
            boolean isHorizontallyAligned = (distanceY > -10 && distanceY < 10);
            boolean isVerticallyAligned = (distanceX > -10 && distanceX < 10);

            switch (scrollMode) {
                case DOWN_SCROLL: {
                    // beginX comes from the down event, so the screen region where the drag
                    // started decides whether it controls brightness, volume or the top bar for
                    // the whole drag. A check only counts while its strip is expanded, which
                    // showController arranges.
                    if (brightnessController.isExpanded() && beginX < brightnessController.getWidth()) {
                        adjustBrightness(distanceY);
                        return true;
                    } else if (volumeController.isExpanded() &&
                            CommonUtils.getRealScreenWidth(MainActivity.this) - beginX < volumeController.getWidth()) {
                        adjustVolume(distanceY);
                        return true;
                    } else {
                        // The sign is flipped so that a downward finger move grows the bar. Moving
                        // 30px down gives distanceY = −30 and an offset of +30px.
                        moveTopBarBy(-distanceY);
                        return true;
                    }
                }

                case RIGHT_SCROLL: {
                    // The sign is flipped so that moving right grows the menu: 25px to the right
                    // gives distanceX = −25 and an offset of +25px.
                    adjustMenuExpansion(-distanceX);
                    return true;
                }

                // In IDLE the first drag to travel more than 40px from its start in a clean
                // direction decides the action. Up opens content, down enters DOWN_SCROLL, right
                // enters RIGHT_SCROLL or closes the right menu, and left opens the right menu.
                case IDLE: {
                    if (beginY - endY > 40 && Math.abs(distanceY) > 0 && isVerticallyAligned) {
                        Log.i("TAG", "onScroll: scrolling up");
                        if (isMenuVisible()) {
                            return true;
                        }
                        if (leftMenuView.getSelectedItemName() != null) {
                            switch (leftMenuView.getSelectedItemName()) {
                                case "xplore":
                                    animateExpansion(expandableLeftMenu, 1.0f);
                                    animateExpansion(leftExtraLayout, 1.0f);
                                    showLeftFragment(new ExploreFragment());
                                    showSearchResult(null);
                                    return true;
                                case "search":
                                    animateExpansion(expandableLeftMenu, 1.0f);
                                    animateExpansion(leftExtraLayout, 1.0f);
                                    showLeftFragment(new SearchFragment());
                                    return true;
                            }
                        }
                        showChannelList();
                        return true;
                    } else if (endY - beginY > 40 && Math.abs(distanceY) > 0 && isVerticallyAligned) {
                        if (expandableLeftMenu.isExpanded() || demoRightMenu.isExpanded()) {
                            return true;
                        }
                        if (isMenuVisible()) {
                            return true;
                        }
                        Log.i("TAG", "onScroll: scrolling down");
                        // Only the mode changes here; the top bar starts moving on the next
                        // onScroll, which now takes the DOWN_SCROLL branch.
                        removeItem(ScrollMode.DOWN_SCROLL);
                        return true;
                    } else if (endX - beginX > 40 && Math.abs(distanceX) > 0 && isHorizontallyAligned) {
                        Log.i("TAG", "onScroll: endX > beginX");

                        if (demoRightMenu.isExpanded()) {
                            Log.i("TAG", "onScroll: demo_right_menu expanded ");
                            // LEFT_SCROLL has no case in this switch, so the rest of the drag does
                            // nothing until handleTouchUp puts the mode back to IDLE.
                            removeItem(ScrollMode.LEFT_SCROLL);
                            hideRightMenu();

                            return true;
                        }
                        if (isPreviewShowing()) {
                            Log.i("TAG", "onScroll: showing preview ");
                            return true;
                        }
                        if (isMenuVisible()) {
                            Log.i("TAG", "onScroll: isMenuVisible ");
                            return true;
                        }
                        Log.i("TAG", "onScroll: scrolling right");
                        removeItem(ScrollMode.RIGHT_SCROLL);
                        return true;
                    } else if (beginX - endX > 40 && Math.abs(distanceX) > 0 && isHorizontallyAligned) {
                        // No mode is set, so later steps of the same drag come back to IDLE and
                        // call showRightMenu again. It returns early once isMenuVisible sees the
                        // menu expanded.
                        showRightMenu();
                        return true;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("TAG", "onSingleTapConfirmed: ");
            if (isMenuVisible()) {

                if (isPreviewShowing()) {
                    if (EpisodeQueue.getInstance().getPreview2() != null) {
                        EventBus.getDefault().post(new PlayerOptions("on_pause_preview"));
                        replayPreview();
                    }
                } else {
                    EventBus.getDefault().post(new PlayerOptions("play"));
                    CommonUtils.hideKeyboard(MainActivity.this);
                }
                resetOverlays();
            } else {
                showController();
            }
            return true;
        }
    };

    /**
     * Shared by gestureListener, handleTouchUp and the panel methods through removeItem. IDLE
     * means the next drag chooses what it controls.
     */
    ScrollMode scrollMode = ScrollMode.IDLE;

    /**
     * Inflates the layout, wires every panel and sizes it, then handles any pending deep link and
     * the chatbot. The lookups by id must come after setContentView, and setupSizes needs all the
     * fields filled above it.
     */
    private void initViews() {
        View root = View.inflate(this, R.layout.mobile_activity_main, null);
        loadingDialog = LoadingOverlay.create(MainActivity.this, root.findViewById(R.id.loading_set));
        // The root stays hidden until the posted showView runs, which is after initViews and
        // setupSizes have returned.
        root.setVisibility(View.GONE);
        setContentView(root, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.post(() -> showView(root));
        tapToReturnHelper = new TapReturnController(MainActivity.this, root.findViewById(R.id.tap_to_return));

        gestureDetector = new GestureDetector(this, gestureListener);
        gestureLayout = findViewById(R.id.gesture_layout);
        gestureLayout.setOnTouchListener(this);
        leftMenuView = findViewById(R.id.left_menu);
        expandableLeftMenu = leftMenuView.getExpandableLayoutLeft();
        expandableRightMenu = leftMenuView.getExpandableLayoutRight();

        chatbotLayout = findViewById(R.id.chatbot_layout);

        demoRightMenu = findViewById(R.id.demo_right_menu);

        topBarExpandable = findViewById(R.id.demo_controller_top_bar);
        topControllerLayout = findViewById(R.id.demo_controller_top);
        topExpandFrame = findViewById(R.id.demo_controller_top_expand);
        expandPartOneView = findViewById(R.id.demo_controller_top_expand_1);
        expandPartTwoView = findViewById(R.id.demo_controller_top_expand_2);
        bottomControllerLayout = findViewById(R.id.demo_controller_bottom);
        streamingInfoLayout = findViewById(R.id.streaming_info_layout);
        leftExtraPreviewLayout = findViewById(R.id.expandable_left_extra_preview);
        leftExtraLayout = findViewById(R.id.expandable_left_extra);
        leftContentContainer = findViewById(R.id.fl_left_content_container);
        brightnessController = findViewById(R.id.brightness_controller);
        brightnessDisplayLayout = findViewById(R.id.ll_brightness_display_layout);
        brightnessText = findViewById(R.id.tv_brightness_text);
        volumeController = findViewById(R.id.volume_controller);
        volumeDisplayLayout = findViewById(R.id.ll_volume_display_layout);
        volumeText = findViewById(R.id.tv_volume_text);

        tcoinsTopbarText = findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text);
        tcoinsAmountText = findViewById(R.id.tcoins_amount_tv);
        // Shows the raw balance at start; later updates go through TextFormatter in
        // onTCoinUpdatedEvent and onUserProfileUpdate.
        tcoinsAmountText.setText("" + PointsManager.of(MainActivity.this).getPointsBalance());


        readVolume();
        setupSizes();
        handleDeeplink();
        showChatbotIfEnabled();
        // Posted, so the games column opens after the current startup work finishes rather than in
        // the middle of it.
        root.post(this::showGamesOnStart);
    }

    private void handleDeeplink() {


            // The link is read and reset at once, so each deep link is handled by one onCreate
            // only, even if parsing fails.
            String deeplink = DeepLinkHandler.getInstance().getLink();
            Log.e("Testing", "Deeplink = " + deeplink);
            DeepLinkHandler.getInstance().reset();
            if (!TextUtils.isEmpty(deeplink)) {
                Pattern pattern = Pattern.compile(deeplink.contains("episode") ? "oonatv://channel/(.*)/episode/(.*)" : "oonatv://channel/(.*)");
                Matcher urlMatcher = pattern.matcher(deeplink);
                if (urlMatcher.find()) {
                    try {
                        String channelId = urlMatcher.group(1);
                        String episodeId = deeplink.contains("episode") ? urlMatcher.group(2) : null ;
                        playLinked(channelId, episodeId);
                    } catch (Exception ignore) {
                    }
                }
            }

    }

    // The linked channel or episode plays once its streaming info arrives.
    private void playLinked(String channelId, String episodeId) {
        Preview linked = new Preview();
        linked.setChannelId(channelId);
        linked.setEpisodeId(episodeId);
        // The queue's playing entry is updated before the request goes out; getStreamingInfo
        // itself is passed no ids.
        EpisodeQueue.getInstance().updatePlaying(episodeId == null, false, linked);
        DataManager.Companion.getInstance().getStreamingInfo(new NetworkCallbackInterface.OnPostNetworkListener<StreamingInfoResponse>() {
            @Override
            public void onSuccess(StreamingInfoResponse response) {
                playPreview(response.getPreview());
            }

            // A failed request leaves the current playback as it was and shows nothing.
            @Override
            public void onFailed(int errorCode, String message) {
            }
        });
    }

    private void showChatbotIfEnabled() {
        if(ChatbotManager.getInstance().isAutoShowEnabled(this)){
            // Any id other than 1 makes showChatbot resume from that step rather than restart, so
            // auto-show opens the chat at step 5.
            showChatbot(5);
        }
    }

    /**
     * Must run after the views are looked up. It sets the two menu stage widths, makes the chatbot
     * half the real screen width, and sizes both top-bar parts. It also installs updateExpandAlpha
     * as the top bar's expansion listener.
     */
    private void setupSizes() {
        int smallLeftMenu = getResources().getDimensionPixelSize(R.dimen.left_menu_width_1);
        int bigLeftMenu = getResources().getDimensionPixelSize(R.dimen.left_menu_width_2);
        leftMenuWidth = smallLeftMenu;
        rightMenuWidth = bigLeftMenu;
        expandableLeftMenu.getChildAt(0).getLayoutParams().width = smallLeftMenu;
        expandableRightMenu.getChildAt(0).getLayoutParams().width = bigLeftMenu;

        topBarExpandable.setOnExpansionUpdateListener(this::updateExpandAlpha);

        chatbotLayout.getLayoutParams().width = Math.round(CommonUtils.getRealScreenWidth(this) / 2f);


        topBarPadding = CommonUtils.dpToPx(32, this);

        tcoinsBarSize = getResources().getDimension(R.dimen.tcoins_topbar_size);
        expandPartOneView.getLayoutParams().height = Math.round(tcoinsBarSize);

        // For example, a 1920px screen with a 96px padding gives 1824px, and both part two and its
        // frame get that height.
        topBarMaxHeight = CommonUtils.getRealScreenHeight(this) - topBarPadding;
        expandPartTwoView.getLayoutParams().height = Math.round(topBarMaxHeight);
        topExpandFrame.getLayoutParams().height = Math.round(topBarMaxHeight);

        int bottomControllerHeight = Math.round(getResources().getDimension(R.dimen.media_controller_height));
        bottomControllerLayout.getChildAt(0).getLayoutParams().height = bottomControllerHeight;
    }


    /**
     * The target fraction is (padding + coin bar) / screen height. With 96 + 150 on 1920 that is
     * about 0.128, so the padding and coin bar both show.
     */
    private void showExpandPartOne() {
        findViewById(R.id.tcoins_coin_tab).setVisibility(View.GONE);
        findViewById(R.id.slide_for_more_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.slide_up_to_close_tv).setVisibility(View.GONE);

        animateExpansion(topBarExpandable, (topBarPadding + tcoinsBarSize) / CommonUtils.getRealScreenHeight(this));
    }

    private void showExpandPartTwo() {
        findViewById(R.id.tcoins_coin_tab).setVisibility(View.GONE);
        findViewById(R.id.slide_for_more_tv).setVisibility(View.GONE);
        findViewById(R.id.slide_up_to_close_tv).setVisibility(View.VISIBLE);

        animateExpansion(topBarExpandable, 1.0f);
    }

    private void collapseTopBar() {
        // Only this collapse resets the mode; the other snap targets leave the drag mode as it is.
        removeItem(ScrollMode.IDLE);
        findViewById(R.id.slide_for_more_tv).setVisibility(View.GONE);
        findViewById(R.id.slide_up_to_close_tv).setVisibility(View.GONE);

        animateExpansion(topBarExpandable, 0);
    }

    private void expandLeftMenu() {
        animateExpansion(expandableLeftMenu, 1.0f);
    }

    private void expandRightMenu() {
        animateExpansion(expandableRightMenu, 1.0f);
    }

    private void collapseLeftMenu() {
        // The mode is cleared with the collapse so the next drag starts from IDLE.
        removeItem(ScrollMode.IDLE);
        animateExpansion(expandableLeftMenu, 0f);
    }

    private void collapseRightMenu() {
        animateExpansion(expandableRightMenu, 0f);
    }

    /**
     * Runs on ACTION_UP before the gesture detector sees it. A true return means the release was
     * used here and the detector never gets it. A false return lets a fling or tap still be
     * detected. Snapping open leaves scrollMode as it was, so a following drag keeps moving the
     * same panel.
     */
    private boolean handleTouchUp() {
        switch (scrollMode) {
            case LEFT_SCROLL -> {
                removeItem(ScrollMode.IDLE);
                return true;
            }
            case DOWN_SCROLL -> {
                // Re-arms the brightness permission dialog for the next gesture.
                showPermissionHint = true;
                if (brightnessAdjusting) {
                    brightnessAdjusting = false;
                    brightnessDisplayLayout.setVisibility(View.GONE);
                    volumeDisplayLayout.setVisibility(View.GONE);
                } else if (topBarExpandable.getExpansion() >= 0) {
                    Log.i(logTag, "touchActionUp, expand part one alpha:" + expandPartOneView.getAlpha());
                    Log.i(logTag, "touchActionUp, expand part two alpha:" + expandPartTwoView.getAlpha());
                    // Uses the alphas set by updateExpandAlpha. Part two at 0.3 or more opens
                    // fully, then part one at 0.3 or more opens stage one. Otherwise the bar falls
                    // back to the thin bar if the bottom controller is open, or collapses.
                    if (expandPartTwoView.getAlpha() >= 0.3) {
                        showExpandPartTwo();
                    } else if (expandPartOneView.getAlpha() >= 0.3) {
                        showExpandPartOne();
                    } else {
                        if (bottomControllerLayout.isExpanded()) {
                            showDownScrollTopBar();
                        } else {
                            Log.i(logTag, "demo_controller_top_bar.collapse()");
                            collapseTopBar();
                            return true;
                        }
                    }
                }
            }
            // When the second stage is partly open it snaps at the halfway point; otherwise the
            // first stage does. For example, a first stage at 0.6 opens fully and one at 0.4
            // collapses and clears the mode.
            case RIGHT_SCROLL -> {

                if (expandableLeftMenu.getExpansion() >= 0) {
                    if (expandableRightMenu.getExpansion() > 0) {
                        if (expandableRightMenu.getExpansion() >= 0.5f) {
                            expandRightMenu();
                        } else {
                            collapseRightMenu();
                        }
                    } else {
                        if (expandableLeftMenu.getExpansion() >= 0.5f) {
                            expandLeftMenu();
                        } else {
                            Log.i(logTag, "demo_controller_top_bar.collapse()");
                            collapseLeftMenu();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Closes every overlay and restores the ad group and system message. All steps share one try
     * block, so a throw in any step skips the ones after it without a trace.
     */
    private void resetOverlays() {
        try {
            showAdGroup();
            hideTapToReturn();
            collapseChatbot();
            showSystemMessage();
            sendCollapseMenuEvent();
            resetPanels();
            collapseMenusIfIdle();
            hideRightMenu();
        } catch (Exception ignore) {
        }
    }

    private void showAdGroup() {
        if (findViewById(R.id.ad_group) != null) {
            findViewById(R.id.ad_group).setVisibility(View.VISIBLE);
        }
    }

    private void hideTapToReturn() {
        if (tapToReturnHelper != null) {
            tapToReturnHelper.hide();
        }
    }

    private void hideAdGroup() {
        findViewById(R.id.ad_group).setVisibility(View.GONE);
    }

    /**
     * Counts the left menu and chatbot as well; onResume uses isAnyMenuVisible(true) to leave
     * those two out.
     */
    private boolean isMenuVisible() {
        return isAnyMenuVisible(false);
    }

    /**
     * Leaves both menu stages alone while the left content column is open, so resetOverlays does
     * not pull the menu out from under it.
     */
    private void collapseMenusIfIdle() {
        if (leftExtraLayout.isExpanded()) {
            return;
        } else if (expandableRightMenu.isExpanded() || expandableLeftMenu.isExpanded()) {
            expandableRightMenu.collapse();
            expandableLeftMenu.collapse();
            removeItem(ScrollMode.IDLE);
        }
    }

    /**
     * Opens the first menu stage with the preview column, hides ads, shows tap-to-return, and asks
     * listeners through a TitleBuilder event to expand their top and bottom menus.
     */
    private void showChannelList() {
        Log.e("Testing", "showChannelList");
        animateExpansion(expandableLeftMenu, 1.0f);
        animateExpansion(leftExtraPreviewLayout, 1.0f);
        hideAdGroup();

        tapToReturnHelper.show();
        EventBus.getDefault().post(TitleBuilder.create("expand_top_bottom_menu"));
    }

    private void hideChannelList() {
        Log.e("Testing", "hideChannelList");
        animateExpansion(leftExtraPreviewLayout, 0.0f);
        hideTapToReturn();
    }

    /**
     * Does nothing while any menu is visible, so the right menu never opens over another panel.
     */
    private void showRightMenu() {
        Log.d(logTag, "showRightMenu");
        if (isMenuVisible()) {
            return;
        }

        hideAdGroup();

        demoRightMenu.expand();
        streamingInfoLayout.expand();
    }

    private void hideRightMenu() {
        // A zero width means it was never laid out open, so only the streaming info is collapsed.
        if (demoRightMenu.getWidth() > 0) {
            demoRightMenu.collapse();
        }
        streamingInfoLayout.collapse();
    }

    /**
     * Shows the thin bar only: the expansion is padding / screen height, for example 96 / 1920 =
     * 0.05. Setting DOWN_SCROLL makes the next drag move the bar or use the brightness and volume
     * strips.
     */
    private void showDownScrollTopBar() {
        hideAdGroup();

        findViewById(R.id.tcoins_coin_tab).setVisibility(View.VISIBLE);
        findViewById(R.id.slide_for_more_tv).setVisibility(View.GONE);
        findViewById(R.id.slide_up_to_close_tv).setVisibility(View.GONE);

        animateExpansion(topBarExpandable, topBarPadding / CommonUtils.getRealScreenHeight(this));
        removeItem(ScrollMode.DOWN_SCROLL);
    }

    /**
     * Turns a pixel offset into a fraction of the screen height and clamps it. From 0.05, a +192px
     * drag on a 1920px screen gives 0.15. While the bottom controller is open the bar cannot go
     * below the thin-bar fraction, so it never disappears under a drag.
     */
    private void moveTopBarBy(float offset) {
        float expansion = topBarExpandable.getExpansion();
        if (expansion <= 1) {
            float targetExpansion = expansion + offset / CommonUtils.getRealScreenHeight(this);
            float minExpansion = 0;

            if (bottomControllerLayout.isExpanded()) {
                minExpansion = topBarPadding / CommonUtils.getRealScreenHeight(this);
            }
            if (targetExpansion > 1f) {
                targetExpansion = 1;
            } else if (targetExpansion < minExpansion) {
                targetExpansion = minExpansion;
            }

            topBarExpandable.setExpansion(targetExpansion);
        }
    }

    /**
     * Called on every top-bar expansion change. It cross-fades the two parts by the measured
     * height above the padding. Up to the coin bar height, part one fades in alone. Above it, part
     * two fades in over the remaining height and part one fades out by the same amount.
     */
    private void updateExpandAlpha(float expansion, int layoutSize) {
        Log.i(logTag, "currentExpansion:" + topBarExpandable.getExpansion());
        int currentExpandSize = Math.round(topBarExpandable.getHeight() - topBarPadding);

        float alpha;
        if (currentExpandSize > tcoinsBarSize) {
            // With a 150px coin bar and an 1824px maximum, a 987px height gives (987 − 150) / 1674
            // = 0.5, so each part is half opaque. Values within 0.01 of either end snap to 0 or 1.
            alpha = (currentExpandSize - tcoinsBarSize) / (topBarMaxHeight - tcoinsBarSize);
            if (alpha <= 0.01) {
                alpha = 0.0f;
            }

            if (alpha >= 0.98) {
                alpha = 1.0f;
            }
            Log.i(logTag, "expand part one alpha:" + (1.0f - alpha));
            Log.i(logTag, "expand part two alpha:" + alpha);
            expandPartOneView.setAlpha(1.0f - alpha);
            expandPartTwoView.setAlpha(alpha);
            topExpandFrame.invalidate();
        } else if (currentExpandSize > 0) {
            // For example, 75px of a 150px coin bar gives part one an alpha of 0.5; from 0.98 up,
            // part one is fully shown and part two is cleared.
            alpha = currentExpandSize / tcoinsBarSize;
            Log.i(logTag, "expand part one alpha:" + alpha);

            if (alpha >= 0.98) {
                expandPartTwoView.setAlpha(0.0f);
                alpha = 1.0f;
            }

            expandPartOneView.setAlpha(alpha);
            topExpandFrame.invalidate();
        } else {
            expandPartOneView.setAlpha(0.0f);
            expandPartTwoView.setAlpha(0.0f);
        }
    }

    private static void showView(View root) {
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Reads a reward count stored under key, posts it as a system message, and resets the stored
     * value to 0 so it appears only once. A stored 0 means nothing is shown.
     */
    private void showTcoinReward(String key) {
        int reward = CommonUtils.getPrefInt(MainActivity.this, key, 0);
        if (reward != 0) {
            StatusEvent systemMessage = new StatusEvent(0);
            systemMessage.setTitle(getResources().getString(R.string.Congratulations_tcoins_added_to_your_Wallet, reward));
            systemMessage.setIconUrl("center");
            systemMessage.setDescription(getResources().getString(R.string.OPEN_WALLET));
            EventBus.getDefault().post(systemMessage);
            CommonUtils.putPrefInt(MainActivity.this, key, 0);
        }
    }

    /**
     * OK runs positiveAction; Cancel only dismisses the dialog.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener positiveAction) {
        AlertDialog dialog = new AlertDialog.Builder(this).
                setMessage(msg)
                .setPositiveButton(getString(R.string.OK), positiveAction)
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        dialog.show();
    }

    /**
     * Animates from the layout's current expansion to the target over 200 ms, setting the
     * expansion on each frame, so any start value works.
     */
    private void animateExpansion(ExpandableLayout targetView, float expansion) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(targetView.getExpansion(), expansion);
        valueAnimator.addUpdateListener(animation -> applyExpansion(targetView, animation));
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private static void applyExpansion(ExpandableLayout targetView, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        targetView.setExpansion(value);
    }

    /**
     * Only sets scrollMode, which the gesture listener and handleTouchUp read.
     */
    private void removeItem(ScrollMode xscrolling) {
        scrollMode = xscrolling;
    }

    /**
     * True if any overlay shows: either menu stage (unless ignored), the chatbot (unless ignored),
     * the right menu, any top-bar expansion, a laid-out bottom view, or an expanded preview.
     */
    private boolean isAnyMenuVisible(boolean ignoreLeftMenu) {
        boolean result = (!ignoreLeftMenu && expandableLeftMenu.isExpanded())
                || (!ignoreLeftMenu && chatbotLayout.isExpanded())
                || demoRightMenu.isExpanded()
                || topBarExpandable.getExpansion() > 0
                || findViewById(R.id.bottom).getHeight() > 0
                || isPreviewShowing();
        Log.d(logTag, "isMenuVisible: " + result);
        return result;
    }

    private void showBottomController() {
        hideAdGroup();
        animateExpansion(bottomControllerLayout, 1.0f);
    }

    /**
     * Calls showDownScrollTopBar, which sets DOWN_SCROLL, and expands the brightness and volume
     * strips. So the next vertical drag at either edge adjusts brightness or volume.
     */
    private void showController() {
        hideAdGroup();

        Log.i(MainActivity.this.getClass().getName(), "showController");

        showDownScrollTopBar();
        showBottomController();
        expandBrightnessVolume();
    }

    private void collapseTopBarIfExpanded() {
        if (topBarExpandable.getExpansion() > 0) {
            collapseTopBar();
            removeItem(ScrollMode.IDLE);
        }
    }

    private void collapseBottomBar() {
        if (bottomControllerLayout.getHeight() > 0) {
            bottomControllerLayout.collapse();
        }
    }

    private void expandBrightnessVolume() {
        brightnessController.expand();
        volumeController.expand();
    }

    private void collapseBrightnessVolume() {
        brightnessController.collapse();
        volumeController.collapse();
    }

    private void showSystemMessage() {
        // Only when a system message fragment is attached does it pass a StatusEvent(1) to
        // onSystemEvent.
        if (getSupportFragmentManager().findFragmentById(R.id.system_message_container) != null) {
            onSystemEvent(new StatusEvent(1));
        }
    }

    /**
     * Closes the top bar, bottom controller and both side strips, but no menu.
     */
    private void resetPanels() {
        collapseTopBarIfExpanded();
        collapseBottomBar();
        collapseBrightnessVolume();
    }

    private void sendCollapseMenuEvent() {
        EventBus.getDefault().post(TitleBuilder.create("collapse_top_bottom_menu"));
    }

    private void launchPromoVideo() {
        ExplainerVideoActivity.startWithPath(this, "android.resource://" + getPackageName() + "/raw/promo_snap");
    }

    private void collapseChatbot() {
        // If no ChatbotFragment is in its container, the call on null throws. That is caught and
        // printed after the layout has already collapsed.
        findViewById(R.id.chabot_click_block).setVisibility(View.GONE);
        try {
            chatbotLayout.collapse();
            ((ChatbotFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chatbot)).clearMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs storage permission. Once granted, it closes overlays, pauses, and shows a
     * ShareFragment built from the queue's preview, or from YoutubeFragment.currentPreview if the
     * queue has none. Otherwise it marks share as pending, requests the permission, and
     * onRequestPermissionsResult calls back here.
     */
    private void shareWithPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            resetOverlays();
            EventBus.getDefault().post(new PlayerOptions("pause"));
            findViewById(R.id.share_fragment_container).setVisibility(View.VISIBLE);
            Preview preview = EpisodeQueue.getInstance().getPreview2() != null? EpisodeQueue.getInstance().getPreview2() : YoutubeFragment.currentPreview;
            Fragment shareFragment = ShareFragment.newInstance(preview.getImageUrl(), preview.getChannelName(), "");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.share_fragment_container, shareFragment);
            transaction.commitAllowingStateLoss();
        } else {
            pendingShareRequest = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            EventBus.getDefault().post(new PlayerOptions("pause"));
        }
    }

    private void hideShareFragment() {

        // The container is hidden before the fragment is removed, so it disappears even if no
        // fragment is attached.
        findViewById(R.id.share_fragment_container).setVisibility(View.GONE);
        Fragment shareFragment = getSupportFragmentManager().findFragmentById(R.id.share_fragment_container);
        if (shareFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(shareFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same permission flow as sharing, but it marks invite as pending and opens the invite dialog
     * instead.
     */
    private void inviteWithPermission() {

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            resetOverlays();
            EventBus.getDefault().post(new PlayerOptions("pause"));

            InviteToWinActivity.showInviteDialog(MainActivity.this);
        } else {
            pendingShareRequest = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            EventBus.getDefault().post(new PlayerOptions("pause"));
        }
    }

    /**
     * Opens the sponsor dialog with no permission check.
     */
    private void openInviteScreen() {
        resetOverlays();
        EventBus.getDefault().post(new PlayerOptions("pause"));

        InviteToWinActivity.showSponsorDialog(MainActivity.this);
    }

    /**
     * Reads brightness only when the app may write system settings. It shows the value as a
     * percentage with integer maths, so 128 becomes 128 × 100 / 255 = 50%.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void readBrightness() {
        contentResolver = this.getContentResolver();
        window = this.getWindow();

        if (Settings.System.canWrite(getApplicationContext())) {
            try {
                brightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                Log.d("MainActivity", "Error: Cannot access system brightness");
                e.printStackTrace();
            }
            brightnessText.setText(Integer.valueOf(brightnessValue * 100 / 255) + "%");
            Log.e("MainActivity", "Brightness: " + brightnessValue);
        }
    }

    /**
     * Reads the media stream's level and maximum. The percent is a float, so 7 of 15 shows as
     * 46.666668%.
     */
    private void readVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeText.setText((Float)(volumeValue * 100 / maxVolume) + "%");
        Log.e("MainActivity", "Volume: " + volumeValue + "    Max Volume: " + maxVolume);
    }

    /**
     * Opens the system page where the user can grant this package permission to modify system
     * settings.
     */
    private void openWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Used from the registration notice. It selects tcoins in the left menu and opens the bid
     * fragment as a top extra over the column. Any exception leaves the panels as they were.
     */
    private void openBidsTab() {
        try {
            EventBus.getDefault().post(ContentBuilder.create("left_menu_item_clicked").setTitle("tcoins"));
            leftMenuView.selectItem("tcoins");

            resetPanels();
            collapseTopBar();
            animateExpansion(expandableLeftMenu, 1.0f);
            animateExpansion(leftExtraLayout, 1.0f);
            addTopExtraFragment(new TCoinBidFragment());
        } catch (Exception e) {

        }
    }
    /**
     * Opens both left panels and puts the HTML5 game list in the content column at startup.
     */
    private void showGamesOnStart() {

        animateExpansion(expandableLeftMenu, 1.0f);
        animateExpansion(leftExtraLayout, 1.0f);
        showLeftFragment(new Html5GameSelectFragment());


    }

    /**
     * Drives the two menu stages with one horizontal drag. While the first stage is under 1, the
     * drag changes it by offset / leftMenuWidth; with width 200, 0.5 and +50px gives 0.75. With
     * the first stage full and the second closed, a leftward drag shrinks the first. Otherwise the
     * second stage moves by offset / rightMenuWidth. Every result is clamped to 0–1.
     */
    private void adjustMenuExpansion(float offset) {
        float currentHalfMenuExpansion = expandableLeftMenu.getExpansion();
        float currentFullMenuExpansion = expandableRightMenu.getExpansion();
        Log.i(logTag, "halfMenuExpansion: " + currentHalfMenuExpansion);
        Log.i(logTag, "fullMenuExpansion: " + currentFullMenuExpansion);

        ExpandableLayout expandView;
        float expansion;
        if (currentHalfMenuExpansion < 1) {
            expandView = expandableLeftMenu;
            expansion = currentHalfMenuExpansion + offset / leftMenuWidth;
            if (expansion > 1) {
                expansion = 1;
            } else if (expansion < 0) {
                expansion = 0;
            }
        } else if (offset < 0 && currentFullMenuExpansion == 0 && currentHalfMenuExpansion == 1) {
            expandView = expandableLeftMenu;
            expansion = currentHalfMenuExpansion + offset / leftMenuWidth;
            if (expansion > 1) {
                expansion = 1;
            } else if (expansion < 0) {
                expansion = 0;
            }
        } else if (currentFullMenuExpansion <= 1) {
            expandView = expandableRightMenu;
            expansion = currentFullMenuExpansion + offset / rightMenuWidth;
            if (expansion > 1) {
                expansion = 1;
            } else if (expansion < 0) {
                expansion = 0;
            }
        } else {
            return;
        }


        expandView.setExpansion(expansion);
    }

    private void adjustBrightness(float distanceY) {
        // Only on API 23 and up; on older versions the drag does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (brightnessValue == null) {
                readBrightness();
            }
            if (Settings.System.canWrite(getApplicationContext())) {
                try {
                    // Switches automatic brightness to manual so that the value written below is
                    // the one in force.
                    if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                volumeDisplayLayout.setVisibility(View.GONE);
                brightnessDisplayLayout.setVisibility(View.VISIBLE);
                brightnessAdjusting = true;
                // Half a pixel per level: a 20px move up gives distanceY = 20 and +10 on the 0–255
                // scale, then the value is clamped.
                brightnessValue += Math.round(distanceY / 2.0f);
                if (brightnessValue > 255) {
                    brightnessValue = 255;
                } else if (brightnessValue < 0) {
                    brightnessValue = 0;
                }
                // Integer maths again: 200 × 100 / 255 = 78, shown as 78%.
                brightnessText.setText(Math.round(brightnessValue * 100 / 255) + "%");
                Log.e("MainActivity", "Brightness: " + brightnessValue + " Percentage: " + Math.round(brightnessValue * 100 / 255) + "%");
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            } else if (showPermissionHint) {
                showPermissionHint = false;
                showConfirmDialog(getString(R.string.you_need_to_allow_access_permissions_for_brightness_control_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    openWriteSettings();
                                }
                            }
                        });
            }
        }

    }

    /**
     * Closes the column and both menu stages and starts the preview at the queue's current index.
     * It then posts the info object for listeners.
     */
    private void showPreviewFromObject(BaseInfoObject info) {
        animateExpansion(leftExtraLayout, 0.0f);
        animateExpansion(expandableLeftMenu, 0.0f);
        animateExpansion(expandableRightMenu, 0.0f);

        Preview preview = info.getPreview();
        preview.setStartPosition(EpisodeQueue.getInstance().getCurrentIndex());
        playPreview(preview);
        EventBus.getDefault().post(new InfoHolder(info));
    }

    /**
     * One level per 15px: a 30px move up adds 2. The value is clamped to 0..maxVolume and rounded
     * when sent. brightnessAdjusting is set here too, so touch-up hides the volume readout as
     * well.
     */
    private void adjustVolume(float distanceY) {
        Log.e("MainActivity", "distanceY: " + distanceY);
        brightnessDisplayLayout.setVisibility(View.GONE);
        volumeDisplayLayout.setVisibility(View.VISIBLE);
        brightnessAdjusting = true;
        float volumeOffset = distanceY / 15.0f;
        Log.e("MainActivity", "distanceY/15: " + volumeOffset);
        volumeValue += volumeOffset;
        Log.e("MainActivity", "new volume: " + volumeValue);
        if (volumeValue > maxVolume) {
            volumeValue = maxVolume;
        } else if (volumeValue < 0) {
            volumeValue = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volumeValue), AudioManager.FLAG_PLAY_SOUND);
        Log.e("MainActivity", "Volume: " + volumeValue + " set");
        volumeText.setText(Math.round(volumeValue * 100 / maxVolume) + "%");
        Log.e("MainActivity", "Volume: " + volumeValue + " Percentage: " + Math.round(volumeValue * 100 / maxVolume) + "%");
    }

    /**
     * Passes the size to the main player fragment when one is attached: −1 from playPreview and 0
     * from pausePlayerForPreview.
     */
    private void scheduleHideUi(int adSize) {
        Fragment playerFragment = getSupportFragmentManager().findFragmentById(R.id.brightcove_player);

        if (playerFragment != null) {
            ((VideoPlayerFragment) playerFragment).setAdSize(adSize);
        }

    }

    /**
     * Expands the chatbot and blocks clicks behind it. Id 1 restarts the chat; any other id
     * resumes from that step.
     */
    private void showChatbot(int messageId) {
        chatbotLayout.expand();
        findViewById(R.id.chabot_click_block).setVisibility(View.VISIBLE);


        ChatbotFragment chatbotFragment = ((ChatbotFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chatbot));

        if (messageId != 1) {
            chatbotFragment.resumeFromStep(messageId);
        } else {
            chatbotFragment.restartChat();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
        // Any billing error drops the purchase that adManager was waiting on.
        adManager.clearPendingPurchase();
    }

    /**
     * Removes any top extra and pauses playback first. It then replaces the column's fragment
     * unless one of the same class is already there and forceReplace is false. A null fragment
     * only does the removal and pause.
     */
    public void replaceLeftFragment(Fragment fragment, boolean forceReplace) {
        removeTopExtra();
        EventBus.getDefault().post(new PlayerOptions("pause"));

        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);

        if (!forceReplace && existingFragment != null && fragment != null &&
                existingFragment.getClass().equals(fragment.getClass())) {
            return;
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_left_content_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onProductPurchased(String id, TransactionDetails purchase) {
        adManager.onProductPurchased(id, purchase);
    }

    /**
     * Acts only when an ExploreFragment holds the column and info is not null; the calls with null
     * are no-ops here.
     */
    public void showSearchResult(BaseInfoObject info) {
        Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
        if (searchFragment instanceof ExploreFragment) {
            if (info != null) {
                (((ExploreFragment) searchFragment)).setSelectedInfo(info);
                showXplorePreview(info.getPreview());
            }
        }
    }

    /**
     * Closes the preview column and clears both preview containers, then picks the main player by
     * the preview's fields. A player id or streaming URL goes to VideoPlayerFragment, otherwise a
     * YouTube id goes to YoutubeFragment. A player of the right type is reused. Creating one
     * removes the other kind's container, so only one main player exists. With none of these ids
     * set, only the cleanup happens.
     */
    public void playPreview(Preview preview) {
        animateExpansion(leftExtraPreviewLayout, 0.0f);
        loadingDialog.hide();
        showAdGroup();
        hideTapToReturn();

        clearPreviewContainers();

        if (preview.getBrightcoveId() != null || preview.getStreamingUrl() != null) {
            scheduleHideUi(-1);
            Fragment playerFragment = getSupportFragmentManager().findFragmentById(R.id.brightcove_player);
            if (playerFragment != null) {
                (((VideoPlayerFragment) playerFragment)).playPreview(preview);
            } else {
                removeFragment(R.id.fl_youtube_container);
                playerFragment = VideoPlayerFragment.newInstance(preview, false, 0);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.brightcove_player, playerFragment);
                transaction.commitAllowingStateLoss();
            }
        } else if (preview.getYoutubeId() != null) {
            Fragment youtubeFragment = getSupportFragmentManager().findFragmentById(R.id.fl_youtube_container);
            if (youtubeFragment != null) {
                (((YoutubeFragment) youtubeFragment)).playPreview(preview);
            } else {
                removeFragment(R.id.brightcove_player);
                youtubeFragment = YoutubeFragment.newInstance(preview, false, 0);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_youtube_container, youtubeFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hands a loaded streaming info to callback; a failure is dropped and callback is never
     * called.
     */
    public void loadStreamingInfo(AdCallback callback) {
        DataManager.Companion.getInstance().getStreamingInfo(new NetworkCallbackInterface.OnPostNetworkListener<StreamingInfoResponse>() {
            @Override
            public void onSuccess(StreamingInfoResponse response) {
                callback.onStreamingInfoLoaded(response);
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        });
    }

    /**
     * Once billing is ready, it looks up one product id and only logs what comes back.
     */
    @Override
    public void onBillingInitialized() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add("movie_price_usd_6");
        List<SkuDetails> products = billingHelper.getPurchaseListingDetails(skus);
        if (products != null)
            for (SkuDetails product : products) {
                DebugLogger.from(MainActivity.this).logWithClassName("SkuDetails:" + product.toString());
            }
    }

    /**
     * Adds rather than replaces, so the new fragment lies on top of the column's content under the
     * tag that removeTopExtra looks for. It skips a fragment whose class matches the topmost one.
     * Unlike the other transactions here it uses commit().
     */
    public void addTopExtraFragment(Fragment fragment) {
        EventBus.getDefault().post(new PlayerOptions("pause"));

        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);

        if (topFragment != null && fragment != null &&
                topFragment.getClass().equals(fragment.getClass())) {
            return;
        }
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_left_content_container, fragment, "top_extra");
            transaction.commit();
        }
    }

    /**
     * Acts only while a SearchFragment holds the column and info is present.
     */
    public void showSearchPreview(BaseInfoObject info) {
        Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
        if (searchFragment instanceof SearchFragment) {
            if (info != null) {
                showXplorePreview(info.getPreview());
            }
        }
    }

    /**
     * Plays a list item in the side preview slot. It pauses the main player, finds any existing
     * preview fragment in either slot, and reuses it if it is the right player type. Otherwise it
     * builds one in fl_preview_yt, with 1 as the last argument, where playPreview uses 0.
     */
    public void showYoutubePreview(Preview preview) {

        pausePlayerForPreview();
        Fragment youtubeFragment = getSupportFragmentManager().findFragmentById(R.id.fl_preview_yt);
        if (youtubeFragment == null) {
            youtubeFragment = getSupportFragmentManager().findFragmentById(R.id.fl_preview_xplore_yt);
        }

        if (preview.getBrightcoveId() != null || preview.getStreamingUrl() != null) {
            if (youtubeFragment instanceof VideoPlayerFragment) {
                (((VideoPlayerFragment) youtubeFragment)).playPreview(preview);
            } else {
                removeFragment(R.id.fl_preview_yt);
                youtubeFragment = VideoPlayerFragment.newInstance(preview, false, 1);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_preview_yt, youtubeFragment);
                transaction.commitAllowingStateLoss();
            }
        } else if (preview.getYoutubeId() != null) {
            if (youtubeFragment instanceof YoutubeFragment) {
                (((YoutubeFragment) youtubeFragment)).playPreview(preview);
            } else {
                removeFragment(R.id.fl_preview_yt);
                youtubeFragment = YoutubeFragment.newInstance(preview, false, 1);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_preview_yt, youtubeFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void showLeftFragment(Fragment fragment) {
        replaceLeftFragment(fragment, false);
    }

    /**
     * Same as showYoutubePreview, but a new fragment goes in fl_preview_xplore_yt. A fragment of
     * the right type already in fl_preview_yt is still reused there.
     */
    public void showXplorePreview(Preview preview) {
        pausePlayerForPreview();
        Fragment youtubeFragment = getSupportFragmentManager().findFragmentById(R.id.fl_preview_yt);
        if (youtubeFragment == null) {
            youtubeFragment = getSupportFragmentManager().findFragmentById(R.id.fl_preview_xplore_yt);
        }

        if (preview.getBrightcoveId() != null || preview.getStreamingUrl() != null) {
            if (youtubeFragment instanceof VideoPlayerFragment) {
                (((VideoPlayerFragment) youtubeFragment)).playPreview(preview);
            } else {
                removeFragment(R.id.fl_preview_xplore_yt);
                youtubeFragment = VideoPlayerFragment.newInstance(preview, false, 1);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_preview_xplore_yt, youtubeFragment);
                transaction.commitAllowingStateLoss();
            }
        } else if (preview.getYoutubeId() != null) {
            if (youtubeFragment instanceof YoutubeFragment) {
                (((YoutubeFragment) youtubeFragment)).playPreview(preview);
            } else {
                removeFragment(R.id.fl_preview_xplore_yt);
                youtubeFragment = YoutubeFragment.newInstance(preview, false, 1);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_preview_xplore_yt, youtubeFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void pausePlayerForPreview() {
        // scheduleHideUi(0) is sent only while the player's view container is inside the main
        // player slot; the pause is always posted.
        if (findViewById(R.id.brightcove_player).findViewById(R.id.brightcove_player_view_container) != null) {
            scheduleHideUi(0);
        }
        EventBus.getDefault().post(new PlayerOptions("pause"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Testing", "onActivityResult " + requestCode + " - " + resultCode + " - " + data);
        // Billing results are consumed first and never reach the request-code switch or super.
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
            // Capture the result from Speech recognizer
            case 200: {
                // Voice search results from startVoiceSearch, which uses code 200, are posted as a
                // ListHolder for the search screens.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    EventBus.getDefault().post(new ListHolder(result));
                }
                break;
            }
            case 3000:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Log.d("SettingDemoAct", "onActivityResult Text: " + result.get(0));

                }
                break;
            // 8787 falls through to the 9394 checks, and both fall through to the 7086 checks
            case 8787:
                if (resultCode == RESULT_OK && data != null && "success".equals(data.getStringExtra("result"))) {
                    pendingInvite = true;
                }
            case 9394:
                if (resultCode == RESULT_OK && data != null && "game".equals(data.getStringExtra("success"))) {
                    resetOverlays();
                    animateExpansion(expandableLeftMenu, 1.0f);
                    animateExpansion(leftExtraLayout, 1.0f);
                    EventBus.getDefault().post(new PlayerOptions("pause"));
                    showLeftFragment(new Html5GameSelectFragment());
                    leftMenuView.selectItem("games");
                }
            case 7086:
                // The settings screen reports "update". The cache is cleared, and for the content
                // items the parental flag is set and the item is reloaded or cleared. Those cases
                // return, so super is skipped.
                if (resultCode == RESULT_OK && data != null && "update".equals(data.getStringExtra("success"))) {
                    DataManager.Companion.getInstance().clearAllCache();
                    if (leftMenuView.getSelectedItemName() != null) {
                        switch (leftMenuView.getSelectedItemName()) {
                            case "home", "tv", "music" -> {
                                fromParentalControl = true;
                                return;
                            }
                            case "xplore" -> {
                                fromParentalControl = true;
                                Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
                                if (searchFragment != null && searchFragment instanceof ExploreFragment) {
                                    ((ExploreFragment) searchFragment).reload();
                                }
                                return;
                            }
                            case "search" -> {
                                fromParentalControl = true;
                                Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
                                if (searchFragment != null && searchFragment instanceof SearchFragment) {
                                    ((SearchFragment) searchFragment).clearSearch();
                                }
                                return;
                            }
                        }
                    }

                }
                break;
            // Tutorial steps each send their step number with a yes or no chosen from resultCode.
            // The two invite steps also restart the invite flow whatever the result.
            case 7375: {
                inviteWithPermission();
                if (resultCode == RESULT_OK)
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "4", "yes");
                else
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "4", "no");
                break;
            }
            case 7374: {
                inviteWithPermission();
                if (resultCode == RESULT_OK)
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "3", "no");
                else
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "3", "yes");
                break;
            }
            case 7373: {
                TutorialRewardManager.getInstance().setTutorialCompleted(this, TutorialRewardManager.TutorialType.SPEND_TCOINS_TUTORIAL, false);
                if (resultCode == RESULT_OK)
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "1", "yes");
                else
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "1", "no");
                break;
            }
            case 7372: {
                TutorialRewardManager.getInstance().setTutorialCompleted(this, TutorialRewardManager.TutorialType.EARN_TCOINS_TUTORIAL, false);
                if (resultCode == RESULT_OK)
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "2", "yes");
                else
                    TutorialRewardManager.getInstance().requestTutorialRewards(this, "2", "no");
                break;
            }
        }

        // Reached only by results that did not return early above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key simply kills the process.
     */
    @Override
    public void onBackPressed() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(ContentBuilder event) {
        Log.e("Testing", "MainActivity-> onClickEvent : " + event.getKey() + ", param=" + event.getTitle());
        BaseInfoObject info = event.getInfo();
        switch (event.getKey()) {
            default:
                //no action
                break;
            case "my_wallet_back":
            case "bid_today_back":
            case "tcoin_store_back":


                removeTopExtra();
                // Runs the removal now so the lookup below sees whether anything is left in the
                // column. If nothing is, the panels close and playback resumes.
                getSupportFragmentManager().executePendingTransactions();
                if (getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container) == null) {
                    animateExpansion(expandableRightMenu, 0f);
                    animateExpansion(expandableLeftMenu, 0f);
                    animateExpansion(leftExtraLayout, 0.0f);
                    EventBus.getDefault().post(new PlayerOptions("play"));
                }
                break;

            case "channel_item_clicked":

            case "series_item_clicked":
            case "season_item_clicked":
            case "episode_item_clicked":
                // These keys need a non-null info; the item plays in the side preview slot while
                // the main player pauses.
                Log.i("Youtube", "MainActivity-> onClickEvent : " + event.getKey() + ", param=" + event.getTitle() + " youtube id=" + info.getPreview().getYoutubeId());
                showYoutubePreview(info.getPreview());
                break;

            case "bid_start_bid":
                // Coin screens open as top extras over the column, after every panel and the top
                // bar are closed.
                resetPanels();
                collapseTopBar();
                animateExpansion(expandableLeftMenu, 1.0f);
                animateExpansion(leftExtraLayout, 1.0f);
                addTopExtraFragment(new TCoinBidFragment());
                break;
            case "tcoin_store_start":
                resetPanels();
                collapseTopBar();
                animateExpansion(expandableLeftMenu, 1.0f);
                animateExpansion(leftExtraLayout, 1.0f);
                addTopExtraFragment(new TCoinStoreFragment());
                break;

            case "open_my_wallet":
                resetPanels();
                collapseTopBar();
                animateExpansion(expandableLeftMenu, 1.0f);
                animateExpansion(leftExtraLayout, 1.0f);
                addTopExtraFragment(new MyWalletFragment());
                break;
            case "sponsor_show_share":
                shareWithPermission();
                break;

            case "preview_clicked":
            case "search_item_channel_clicked":
            case "search_preview_clicked":
                showPreviewFromObject(info);
                break;
            case "explore_preview_clicked":
                // The purchase id built here is not passed on; the preview plays the same way as
                // the cases above.
                String purchaseId = "explorePurchaseId" + info.getId();
                showPreviewFromObject(info);
                break;
            case "left_menu_item_clicked":
                // With the column open, a showing preview is folded away, and settings, sponsor
                // and profile also close the column and replay the queued item before leaving.
                if (leftExtraLayout.isExpanded()) {
                    if (isPreviewShowing()) {
                        sendCollapseMenuEvent();
                        hideChannelList();
                    }
                    if ("settings".equalsIgnoreCase(event.getTitle())
                            || "sponsor".equalsIgnoreCase(event.getTitle())
                            || "user_profile".equalsIgnoreCase(event.getTitle())) {
                        animateExpansion(leftExtraLayout, 0.0f);
                        animateExpansion(expandableLeftMenu, 0.0f);
                        replayPreview();
                    }
                }
                animateExpansion(expandableRightMenu, 0.0f);

                new AnalyticsTracker(this).trackLeftMenuClick(event.getTitle());
                EventBus.getDefault().post(new PlayerOptions("on_pause_preview"));

                // Titles that return skip the reward message at the end. Home, tv, music, xplore,
                // search and oona_bot reach it; unknown titles return at once.
                switch (event.getTitle()) {
                    default:
                        return;
                    case "home":
                    case "tv":
                    case "music":
                        removeItem(ScrollMode.IDLE);
                        removeLeftContent();
                        animateExpansion(expandableRightMenu, 0f);
                        animateExpansion(expandableLeftMenu, 0f);
                        animateExpansion(leftExtraLayout, 0.0f);
                        showChannelList();
                        break;
                    case "sponsor":
                        openInviteScreen();
                        return;
                    case "games":
                        animateExpansion(leftExtraLayout, 1.0f);
                        EventBus.getDefault().post(new PlayerOptions("pause"));
                        showLeftFragment(new Html5GameSelectFragment());
                        return;
                    case "radio":
                        animateExpansion(leftExtraLayout, 1.0f);
                        EventBus.getDefault().post(new PlayerOptions("pause"));
                        showLeftFragment(new RadioFragment());
                        return;
                    case "xplore":
                        animateExpansion(leftExtraLayout, 1.0f);
                        showLeftFragment(new ExploreFragment());
                        showSearchResult(null);
                        break;
                    case "search":
                        animateExpansion(leftExtraLayout, 1.0f);
                        showLeftFragment(new SearchFragment());
                        // The focus event is posted to the layout's queue, so it is sent after
                        // this handler and the replace above it have run.
                        leftExtraLayout.post(() -> EventBus.getDefault().post(new oona.tv.event.SearchFocusFirstEvent()));
                        break;

                    case "oona_bot":
                        removeOonaBotFragment();
                        animateExpansion(expandableLeftMenu, 0.0f);
                        showChatbot(1);
                        break;

                    case "settings":
                        Intent intent = new Intent(this, SettingActivity.class);
                        // Its result comes back as request 7086 in onActivityResult.
                        startActivityForResult(intent, 7086);
                        return;

                    case "tcoins":
                        animateExpansion(leftExtraLayout, 1.0f);
                        showLeftFragment(new TCoinTopFragment());
                        showTcoinReward("gameTcoinReward");
                        return;

                    case "user_profile":
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivity(loginIntent);
                        return;

                    case "exit":
                        finishAffinity();
                        return;
                }
                showTcoinReward("gameTcoinReward");
                break;

            case "explore_item_clicked":
                showSearchResult(info);
                break;
            case "search_item_clicked":
                showSearchPreview(info);
                break;
            case "chatbot_close_clicked":
                collapseChatbot();
                break;
            case "share_close_clicked":
                Log.e("Test", "SHARE_CLOSE_CLICKED @ MainActivity");
                hideShareFragment();
                // Playback resumes only when the content column is closed, so closing share does
                // not start video behind an open column.
                if (!leftExtraLayout.isExpanded())
                    EventBus.getDefault().post(new PlayerOptions("play"));
                break;
            case "right_menu_item_clicked":
                switch (event.getTitle()) {
                    case "share":
                        shareWithPermission();
                        break;

                    case "chatbot":

                        resetOverlays();
                        animateExpansion(expandableLeftMenu, 0.0f);
                        showChatbot(1);

                        break;

                    case "referral":
                        openInviteScreen();
                        break;
                    case "tcoins":
                        resetOverlays();
                        animateExpansion(expandableLeftMenu, 1.0f);
                        animateExpansion(leftExtraLayout, 1.0f);
                        showLeftFragment(new TCoinTopFragment());
                        leftMenuView.selectItem("tcoins");
                        break;
                    case "screenshot":
                        resetOverlays();
                        animateExpansion(expandableLeftMenu, 0.0f);
                        launchPromoVideo();
                        break;

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        billingHelper = new BillingProcessor(this, getString(R.string.iab_key), this);
        adManager = new PurchaseManager(this, billingHelper);
        billingHelper.initialize();


        initViews();
        String regResponse = CommonUtils.getPrefString(this, "registerDevice_notice", null);
        if (regResponse != null && regResponse.length() > 0) {
            CommonUtils.putPrefString(this, "registerDevice_notice", null);
            NoticeManager.create(MainActivity.this).showNotice(MainActivity.this, regResponse, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getTag() != null) {
                        String data = (String) v.getTag();
                        if (data.equalsIgnoreCase("oona://bids") || data.equalsIgnoreCase("oonatv://bids")) {
                            openBidsTab();
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (leftMenuView != null) {
            leftMenuView.unregister();
        }

        if (billingHelper != null) {
            billingHelper.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Overlays are reset only when the top bar is open; other panels stay as they are across a
        // pause.
        if (topBarExpandable.getExpansion() > 0) {
            resetOverlays();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {

        if (requestCode == permissionRequestCode) {
            if (grantedResults.length > 0 && grantedResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (pendingShareRequest) {
                    shareWithPermission();
                } else {
                    inviteWithPermission();
                }
            } else {

                EventBus.getDefault().post(new PlayerOptions("pause"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        showConfirmDialog(getString(R.string.you_need_to_allow_access_permissions_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                });

                    }
                }
            }

        }
    }

    @Override
    protected void onResume() {
        Log.e("Testing", "onResume, fromActivityResultParentalControl=" + fromParentalControl);
        super.onResume();
        if (leftMenuView != null) {
            leftMenuView.reloadUserInfo();
        }

        String regResponse = CommonUtils.getPrefString(this, "referral_input_response", null);
        if (regResponse != null && regResponse.length() > 0) {
            CommonUtils.putPrefString(this, "referral_input_response", null);
            Log.e("Testing", "referralResponse = " + regResponse);
            // The stored JSON is parsed with Gson; its reward is typed as a code reward before
            // PointsManager handles it.
            VerifyInvitationCodeResponse response = new Gson().fromJson(regResponse, VerifyInvitationCodeResponse.class);

            PointsManager.of(this).saveDailyPoints(response.getDailyPoints());
            PointsManager.of(this).savePoints(response.getPoints());
            response.getReward().setType("code-reward");

            PointsManager.of(this).handleReward(response.getReward());
            return;
        } else if (fromParentalControl) {
            removeItem(ScrollMode.IDLE);
            removeLeftContent();
            animateExpansion(expandableRightMenu, 0f);
            animateExpansion(expandableLeftMenu, 0f);
            animateExpansion(leftExtraLayout, 0.0f);
            showChannelList();
            EventBus.getDefault().post(TitleBuilder.create("expand_top_bottom_menu_and_reload"));
            fromParentalControl = false;
            return;
        } else {
            Log.e("Testing", "onResume, checking leftMenu and menu visibility");
            Log.e("Testing", "onResume, isExtraShowing= " + hasLeftContent() + " isMenuVisible = " + isAnyMenuVisible(true));
            Log.e("Testing", "onResume, findViewById(R.id.videoAdContainer)==null is " + (findViewById(R.id.videoAdContainer) == null));
            if (leftMenuView != null && leftMenuView.getSelectedItemName() != null && leftMenuView.getSelectedItemName().equalsIgnoreCase("games")) {
                animateExpansion(expandableLeftMenu, 1.0f);
                animateExpansion(leftExtraLayout, 1.0f);
                Log.e("Testing", "onResume, is Game");
            } else if (!hasLeftContent() && !isAnyMenuVisible(true) &&
                    (findViewById(R.id.videoAdContainer) == null)) {
                // The delay lets the resumed views settle before play is posted; it runs only when
                // no left content, menu or ad is showing.
                final Handler handler = new Handler();
                Log.e("Testing", "onResume, !isMenuVisible");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Testing", "video resume");
                        EventBus.getDefault().post(new PlayerOptions("play"));
                    }
                }, 200);
            }
        }

        // An empty social account type is sent for the profile request; the result goes to
        // userProfileListener.
        UserProfileBody userProfileBody = new UserProfileBody();
        userProfileBody.setSocialAccountType("");
        Repository.Companion.getInstance().getUserProfile(userProfileBody, userProfileListener);

        if (pendingInvite) {
            inviteWithPermission();
            pendingInvite = false;
        }

        Log.e("Testing", "onResume ended");
    }

    /**
     * Stores points and profile from a successful profile request, then posts EmptyModelM, which
     * onUserProfileUpdate below uses to refresh both coin labels. A failure changes nothing.
     */
    private NetworkCallbackInterface.OnPostNetworkListener<UserProfileResponse> userProfileListener = new NetworkCallbackInterface.OnPostNetworkListener<UserProfileResponse>() {
        @Override
        public void onSuccess(UserProfileResponse response) {

            PointsManager.of(MainActivity.this).savePoints(response.getPoints());
            PointsManager.of(MainActivity.this).saveDailyPoints(response.getDailyPoints());
            SessionManager.getInstance(MainActivity.this).setProfile(response.getProfile());
            EventBus.getDefault().post(new EmptyModelM());

        }

        @Override
        public void onFailed(int errorCode, String message) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowChatBotEvent(IntHolder holder) {
        showChatbot(holder.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSponsorEvent(EmptyTypeFour event) {
        inviteWithPermission();
    }

    /**
     * The bookmark has already flipped its selection: selected adds the playing channel to the
     * favourites, unselected removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookmarkClick(BookmarkClickEvent event) {
        String channelId = EpisodeQueue.getInstance().getChannelId();
        View bookmark = findViewById(R.id.mobile_media_controller_bookmark_imageview);
        // The selection has already flipped, so the new state says whether to add or remove.
        boolean add = bookmark.isSelected();
        // The flag is kept on the shown channel, which the controller reads when it is played again.
        BaseInfoObject info = ((MediaControllerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_media_controller)).getVideoInfo();
        NetworkCallbackInterface.OnPostNetworkListener<BaseResponse> listener = new NetworkCallbackInterface.OnPostNetworkListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (info instanceof Channel) ((Channel) info).setIsFavourite(add ? 1 : 0);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // On failure the bookmark goes back to its previous state, so the icon matches the
                // server.
                bookmark.setSelected(!add);
            }
        };
        if (add) {
            DataManager.Companion.getInstance().addFavouriteChannel(channelId, listener);
        } else {
            DataManager.Companion.getInstance().removeFavouriteChannel(channelId, listener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTCoinUpdatedEvent(FlagBuilder event) {
        tcoinsTopbarText.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(MainActivity.this).getPointsBalance()));
        tcoinsAmountText.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(MainActivity.this).getPointsBalance()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case (MotionEvent.ACTION_UP):
                Log.d("TAG", "ACTION_UP: ");
                if (handleTouchUp()) {
                    return true;
                }
                break;

            case (MotionEvent.ACTION_CANCEL):
                Log.d("TAG", "ACTION_CANCEL: ");
                break;

            case (MotionEvent.ACTION_OUTSIDE):
                Log.d("TAG", "ACTION_OUTSIDE: ");
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdate(EmptyModelM event) {
        tcoinsTopbarText.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(this).getPointsBalance()));
        tcoinsAmountText.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(this).getPointsBalance()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeEvent(PlayerOptions event) {

        // Only "on_set" is handled. It fills the streaming info panel with the episode name, or
        // the channel name when the episode name is empty; the details line is always cleared.
        switch (event.url) {
            case "on_set": {
                String streamingName;
                String streamingDetails;
                Preview preview = EpisodeQueue.getInstance().getPreview2();

                if (TextUtils.isEmpty(preview.getEpisodeName())) {
                    streamingName = preview.getChannelName();
                    streamingDetails = "";
                } else {
                    streamingName = preview.getEpisodeName();
                    streamingDetails = "";
                }

                ((TextView) streamingInfoLayout.findViewById(R.id.streaming_name)).setText(streamingName);


                ((TextView) streamingInfoLayout.findViewById(R.id.streaming_details)).setText(streamingDetails);

                break;
            }
            default:
                break;
        }

    }

    /**
     * Does nothing when the queue has no preview; otherwise it sets the start position to the
     * queue's total count and plays it again.
     */
    public void replayPreview() {
        if (EpisodeQueue.getInstance().getPreview2() == null) return;
        EpisodeQueue.getInstance().getPreview2().setStartPosition(EpisodeQueue.getInstance().getTotalCount());
        playPreview(EpisodeQueue.getInstance().getPreview2());
    }

    /**
     * Empties both side preview slots; playPreview calls it before it starts the main player.
     */
    public void clearPreviewContainers() {
        removeFragment(R.id.fl_preview_yt);
        removeFragment(R.id.fl_preview_xplore_yt);
    }

    /**
     * True only when a TVPreviewFragment is attached and reports itself expanded.
     */
    public boolean isPreviewShowing() {
        Fragment previewFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_preview);
        if (previewFragment != null) {
            return (((TVPreviewFragment) previewFragment).isExpanded());
        }

        return false;
    }


    /**
     * Pause is posted even when there is no top extra to remove.
     */
    public void removeTopExtra() {
        EventBus.getDefault().post(new PlayerOptions("pause"));
        Fragment topFragment = getSupportFragmentManager().findFragmentByTag("top_extra");
        if (topFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(topFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes whatever fragment the content column holds, with commit(), unlike the loss-tolerant
     * removals elsewhere.
     */
    public void removeLeftContent() {

        Fragment leftFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
        if (leftFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(leftFragment);
            transaction.commit();
        }
    }

    /**
     * Clears the column only if it holds a GameSelectFragment; the chatbot case calls it before
     * opening the chat.
     */
    public void removeOonaBotFragment() {
        Fragment leftFragment = getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container);
        if (leftFragment != null && leftFragment instanceof GameSelectFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(leftFragment);
            transaction.commit();
        }
    }

    public boolean hasLeftContent() {
        return (getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container) != null);
    }

    /**
     * Starts free-form speech recognition with request code 200, which onActivityResult posts on
     * as a ListHolder. Without a recognizer activity, nothing happens.
     */
    public void startVoiceSearch() {
        Intent callGoogleVoiceSearch = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // use a language model based on free-form speech recognition
        callGoogleVoiceSearch.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        callGoogleVoiceSearch.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Please speak");

        try {
            startActivityForResult(callGoogleVoiceSearch, 200);
        } catch (ActivityNotFoundException a) {
            // no speech recognizer available

        }


    }

    /**
     * Sends the same profile request as onResume, so userProfileListener updates points and
     * labels.
     */
    public void refreshUserProfile() {
        UserProfileBody userProfileBody = new UserProfileBody();
        userProfileBody.setSocialAccountType("");
        Repository.Companion.getInstance().getUserProfile(userProfileBody, userProfileListener);
    }

    /**
     * onScroll acts on IDLE, DOWN_SCROLL and RIGHT_SCROLL. LEFT_SCROLL has no case there, so the
     * rest of such a drag does nothing until handleTouchUp puts the mode back to IDLE.
     */
    public enum ScrollMode {
        IDLE,
        DOWN_SCROLL,
        RIGHT_SCROLL,
        LEFT_SCROLL,
        UP_SCROLL
    }
}
