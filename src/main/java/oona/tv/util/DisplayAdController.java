/*
 * Shows timed display ads over video playback, alternating a SHOW phase that waits for the next ad
 * with a DISMISS phase that waits to remove it. AdTimer is built with this controller as its
 * PlayerCallback: onShown fetches an ad and onHidden acts on the current phase. Ad info is
 * rendered as a downloaded image or GIF, or as a built-in banner, in containers picked by the
 * interval's position, and AdSlotAnimator animates it in. A centre key press via the host
 * BaseActivity, or a drag or tap when the feature flag is on, opens the ad; results go out through
 * AdCallback and EventBus.
 */
package oona.tv.util;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.tv.FeatureFlags;
import oona.tv.api.DataManager;
import oona.tv.api.displayad.AdInterval;
import oona.tv.api.displayad.DisplayAdInfo;
import oona.tv.api.displayad.ImageInfo;
import oona.tv.base.BaseActivity;
import oona.tv.callback.AdCallback;
import oona.tv.callback.BaseCallback;
import oona.tv.callback.PlayerCallback;
import oona.tv.event.PlayerOptions;
import oona.tv.event.RequestBuilder;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.DisplayAdResponse;
import oona.tv.network.response.RequestRewardResponse;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DisplayAdController implements PlayerCallback {
    private Context context;
    private ViewGroup adContainer;
    private AdCallback adListener;
    /**
     * Shared with the caller and changed here: startTimer clears its first interval after one use,
     * so only the first SHOW wait uses firstInterval.
     */
    private final AdInterval adInterval;
    private boolean isVideoPlaying = false;
    /**
     * Regular-interval controllers reschedule themselves after each dismissal, failure or opened
     * ad. The others use a jittered delay from the session duration and restart only from
     * onHidden.
     */
    private final boolean isRegularInterval;
    /**
     * The key handler added to the host activity, kept so it can be removed again; null when none
     * is registered.
     */
    private BaseCallback backKeyListener;
    private AdTimer adTimer;
    private final static String SHOW_EVENT = "SHOW_AD";
    private final static String DISMISS_EVENT = "DISMISS_AD";
    /**
     * Decides both which wait startTimer picks and what onHidden does: SHOW_EVENT fetches or
     * reschedules, DISMISS_EVENT dismisses the visible ad.
     */
    private String currentEvent;
    /**
     * Wait used in the DISMISS phase. It starts from the interval's pod duration, and a GIF that
     * is not dismissed on loop end can replace it with its own.
     */
    private int podDuration;
    private ExpandableLayout expandableLayout;
    private View videoAdContainer;
    /**
     * True only for leftBanner and rightBanner; dismissal then animates the slot out before
     * clearing it.
     */
    private boolean isExpandable;
    /**
     * When true, the centre key expands ExpandableLayout and player visibility is toggled around
     * the banner; when false, it slides the video container in instead.
     */
    private boolean isVideoMode;
    private DisplayAdInfo adInfo;
    private AdSlotAnimator slotAnimator;
    /**
     * Kept so release can cancel a download still in flight.
     */
    private Target<File> imageTarget;
    private ViewGroup.LayoutParams bannerLayoutParams;
    private DataManager dataManager = DataManager.Companion.getInstance();
    private final int cornerRadius = 25;
    private String sampleJson = "{ \"brand\" : { \"name\" : \"\", \"url\" : \"\" }, \"description\" : \"\", \"monetiseDuration\" : 5, \"platform\" : \"OONAAds\", \"pointsRewards\" : [ { \"duration\" : 16, \"points\" : 100 }, { \"duration\" : 1, \"points\" : 50 } ], \"vastUrl\" : \"https://ads.tvapp.example:8000/vast/53\", \"videoDuration\" : 15 }";

    /**
     * When set, ads come from the game-specific request, and the id is stamped on the ad info and
     * on ignore reports.
     */
    private String gameId;
    /**
     * Touches shorter than this many milliseconds count as taps.
     */
    private static int TAP_DELAY_MS = 200;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin of a drag.
     */
    private int touchStartX;
    private int touchStartY;
    private long touchDownTime;
    private GestureDetector gestureDetector;

    /**
     * Root passed at construction; its alpha gates touch handling.
     */
    private View bannerRoot;

    /**
     * Starts in the SHOW phase with the containers resolved from the interval's position. Nothing
     * is fetched or timed until onVideoStarted or a PlayerCallback call.
     */
    private DisplayAdController(Context context, AdInterval adInterval, ViewGroup root, boolean isRegularInterval) {
        this.context = context;
        this.adInterval = adInterval;
        this.isRegularInterval = isRegularInterval;
        gestureDetector = new GestureDetector(context, gestureListener);
        adTimer = new AdTimer(this);
        bannerRoot = root;
        bindPosition(root, adInterval.getPosition());
        currentEvent = SHOW_EVENT;
        // A missing pod duration becomes 0, so the DISMISS wait is zero unless an ad image
        // overrides it.
        if (adInterval.getPodDuration() != null) {
            podDuration = adInterval.getPodDuration();
        } else {
            podDuration = 0;
        }
    }

    /**
     * Builds an empty image view sized from the ad metadata. Height is heightRatio times screen
     * height, and width keeps the image's aspect ratio: a ratio of 0.25 on a 1080-pixel screen
     * gives 270, and a 300x150 image then gives a width of 540. GIFs get a GifImageView and other
     * images a view with rounded corners.
     */
    private View createAdView(ImageInfo imageInfo) {
        ImageView view;
        String url = imageInfo.getImageUrl();
        if (url.toLowerCase().contains(".gif")) view = new GifImageView(context);
        else  {
            view = new RoundedImageView(context);
            ((RoundedImageView)view).setCornerRadius(25f);
        }

        if (!TextUtils.isEmpty(imageInfo.getBgColor())) {
            view.setBackgroundColor(CommonUtils.parseColor(imageInfo.getBgColor()));
        }

        int height = Math.round(imageInfo.getHeightRatio() * CommonUtils.getScreenHeight(context));
        float ratio = imageInfo.getWidth();
        ratio /= imageInfo.getHeight();
        int width = Math.round(height * ratio);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        bannerLayoutParams = new ViewGroup.LayoutParams(width, height);
        return view;
    }

    /**
     * Call setAdListener on the result before the first ad arrives, since loadAdInfo treats a
     * missing listener as no ad.
     */
    public static DisplayAdController newInstance(Context context, AdInterval adInterval,
                                                  ViewGroup root, boolean isRegularInterval) {
        return new DisplayAdController(context, adInterval, root, isRegularInterval);
    }

    /**
     * Used only when the feature flag is on. The empty click listeners make both containers
     * clickable, so they take taps instead of passing them to views beneath. The touch listener
     * turns horizontal drags into expansion of ExpandableLayout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchHandlers() {
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {}
        });

        videoAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {}
        });

        adContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the banner root is faded or hidden, returning false leaves the event
                // unconsumed.
                if (bannerRoot.getAlpha() != 1f) {
                    return false;
                }

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the time and origin for the tap test and the drag math below.
                        touchDownTime = System.currentTimeMillis();
                        Log.e("ADTest", "onDrag -> _xDelta = " + touchStartX);
                        touchStartX = X;
                        touchStartY = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A short touch counts as a tap and opens the ad, otherwise the drag snaps back
                        if ((System.currentTimeMillis() - touchDownTime) < TAP_DELAY_MS) {
                            expandVideoAd();
                        } else {
                            animateExpansion(expandableLayout, 0f, 200);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int percent;
                        // The right banner opens leftward, so its distance is measured the other
                        // way. For example, a start of 1800 and a current x of 1320 give 480,
                        // which is an expansion of 0.25 on a 1920-wide screen.
                        if ("rightBanner".equals(position)) {
                            percent = touchStartX - X;
                        } else {
                            percent = X - touchStartX;
                        }
                        float newExpansion = percent / (float)CommonUtils.getRealScreenWidth(context);
                        Log.e("ADTest", "onDrag -> newExpansion = " + newExpansion);
                        // Clamped to 0..1 because backward drags go negative and long drags exceed
                        // the screen width.
                        if (newExpansion < 0f) newExpansion = 0f;
                        else if (newExpansion > 1f) newExpansion = 1f;
                        expandableLayout.setExpansion(newExpansion);
                        // Below 0.20 the layout just follows the finger. At or past it, the ad
                        // opens and expandVideoAd detaches this listener, so later moves no longer
                        // reach it.
                        if (expandableLayout.getExpansion() < 0.20d) {
                            break;
                        }
                        expandVideoAd();
                        break;
                }
                return true;
            }
        });
        expandableLayout.setOnExpansionUpdateListener((expansionFraction, state)
                -> onExpansionComplete(expansionFraction, state));
    }

    /**
     * Acts only when the layout reaches 1: it reports onDisplayAdIgnored, then 500 ms later
     * onBannerShown collapses and clears the slot. Partial fractions during a drag or animation
     * are ignored.
     */
    private void onExpansionComplete(float expansionFraction, int state) {
        if (expansionFraction == 1f) {
            if (adListener != null) adListener.onDisplayAdIgnored(adInfo);
            new Handler().postDelayed(this::onBannerShown, 500L);
        }
    }

    /**
     * bindPosition passes slot 1 for left-side positions and 0 for right-side and unknown ones.
     */
    private void initSlotAnimator(int slot) {
        slotAnimator = new AdSlotAnimator(adContainer);
        slotAnimator.setSlot(slot);
    }

    /**
     * Dismisses as expired only on the callback whose value equals totalLoops - 1, for example at
     * 2 for a 3-loop GIF; earlier loops do nothing.
     */
    private void onGifLoopEnd(int totalLoops, int remainLoop) {
        if (totalLoops == remainLoop + 1) dismissAd(true);
    }

    /**
     * Frees an ad image before its view is dropped. A GIF drawable is detached first, then stopped
     * and recycled; a plain image is swapped for a transparent colour.
     */
    private void releaseView(View view) {
        if (view instanceof GifImageView) {
            GifImageView imageView = (GifImageView) view;
            Drawable d = imageView.getDrawable();
            imageView.setImageDrawable(null);

            if (d instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) d;
                gifDrawable.stop();
                gifDrawable.recycle();
            }
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(android.R.color.transparent);
        }
    }

    private String position;
    /**
     * Resolves the views for the interval's position from root. leftBanner also accepts root being
     * banner_container itself. Only the two banner positions find the video container and the
     * expandable layout, and both size the container to the full real screen. An unknown position
     * leaves adContainer unset, so clearAdContainer does nothing.
     */
    private void bindPosition(ViewGroup root, String position) {
        this.position = position;
        isExpandable = false;
        int slot = 1;

        switch (position) {
            case "leftBanner":
                isExpandable = true;
                isVideoMode = true;
                ViewGroup leftBanner = (root.getId() == R.id.banner_container) ? root :
                        root.findViewById(R.id.banner_container);
                adContainer = leftBanner.findViewById(R.id.displayad_container);
                videoAdContainer = leftBanner.findViewById(R.id.video_ad_container);
                expandableLayout = leftBanner.findViewById(R.id.video_ad_expandable_layout);
                videoAdContainer.getLayoutParams().width = CommonUtils.getRealScreenWidth(context);
                videoAdContainer.getLayoutParams().height = CommonUtils.getRealScreenHeight(context);
                break;
            case "rightBanner":
                isExpandable = true;
                // The right banner uses the expanding mode only with the feature flag; otherwise
                // it slides in.
                isVideoMode = FeatureFlags.enabled;
                View rightBanner = root.findViewById(R.id.right_banner_container);
                adContainer = rightBanner.findViewById(R.id.displayad_container);
                expandableLayout = rightBanner.findViewById(R.id.video_ad_expandable_layout);
                videoAdContainer = rightBanner.findViewById(R.id.video_ad_container);
                videoAdContainer.getLayoutParams().width = CommonUtils.getRealScreenWidth(context);
                videoAdContainer.getLayoutParams().height = CommonUtils.getRealScreenHeight(context);
                slot = 0;
                break;
            case "topLeft": {
                View bannerContainer = root.findViewById(R.id.top_left_container);
                adContainer = bannerContainer.findViewById(R.id.displayad_container);
                break;
            }
            case "topRight": {
                View bannerContainer = root.findViewById(R.id.top_right_container);
                adContainer = bannerContainer.findViewById(R.id.displayad_container);
                slot = 0;
                break;
            }
            case "bottomLeft": {
                View bannerContainer = root.findViewById(R.id.bottom_left_container);
                adContainer = bannerContainer.findViewById(R.id.displayad_container);
                break;
            }
            case "bottomRight": {
                View bannerContainer = root.findViewById(R.id.bottom_right_container);
                adContainer = bannerContainer.findViewById(R.id.displayad_container);
                slot = 0;
                break;
            }
            default:
                slot = 0;
                break;
        }
        // Removes any view left in the container, so a reused layout starts empty.
        initSlotAnimator(slot);
        clearAdContainer();
    }

    private void animateExpansion(ExpandableLayout expandableLayout, float newExpansion, long durationMs) {
        ValueAnimator expansionValueAnimator = ValueAnimator.ofFloat(expandableLayout.getExpansion(),
                newExpansion);

        expansionValueAnimator.addUpdateListener(
                valueAnimator -> expandableLayout.setExpansion((Float) valueAnimator.getAnimatedValue()));
        expansionValueAnimator.setDuration(durationMs);
        expansionValueAnimator.start();
    }

    /**
     * A missing listener or missing info counts as no ad. The event code is stamped with the
     * current time in milliseconds. With the feature flag on, the image is ignored and the
     * built-in banner is shown. Otherwise an image is downloaded as a file at the view's size and
     * shown on success, and a failed download counts as no ad.
     */
    private void loadAdInfo(DisplayAdInfo displayAdInfo) {
        if (adListener == null || displayAdInfo == null) {
            onAdUnavailable();
            return;
        }
        Log.e("Testing", "displayAdInfo=" + displayAdInfo.getRaw());
        this.adInfo = displayAdInfo;
        adInfo.setEventCode(Calendar.getInstance().getTimeInMillis());
        ImageInfo imageInfo = (FeatureFlags.enabled) ? null : displayAdInfo.getAdImage();
        if (imageInfo != null) {
            final ImageView view = (ImageView) createAdView(imageInfo);
            final String url = imageInfo.getImageUrl();
            imageTarget = Glide.with(context)
                    .asFile()
                    .load(url)
                    .apply(new RequestOptions().override(view.getLayoutParams().width, view.getLayoutParams().height))
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File file, Transition<? super File> transition) {
                            showAdImage(imageInfo, url.toLowerCase().contains(".gif"), file, view);
                        }

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            onAdUnavailable();
                        }
                    });
        } else {
            showBannerAd();
        }
    }

    /**
     * Starts the dismiss countdown, except for a GIF marked to dismiss on loop end, whose loops
     * time it instead. The view is wrapped in a vertical LinearLayout, which clearAdContainer
     * later unwraps.
     */
    private void showAdImage(ImageInfo imageInfo, boolean isGif, File file, ImageView view) {
        if (isGif) {
            view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                GifDrawable gifFromFile = new GifDrawable(file);
                // Loop count defaults to 1 when the ad gives none.
                int loopCount = (imageInfo.getLoopCount() == null) ?
                        1 :imageInfo.getLoopCount();
                gifFromFile.setLoopCount(loopCount);
                if (imageInfo.getDismissOnLoopEnd() != null &&
                        imageInfo.getDismissOnLoopEnd() == 1) {
                    final int finalLoopCount = loopCount;
                    gifFromFile.addAnimationListener(remainLoop -> onGifLoopEnd(finalLoopCount, remainLoop));
                } else {
                    // Overrides the interval's pod duration for this DISMISS wait and for every
                    // later one.
                    if (imageInfo.getPodDuration() != null) {
                        podDuration = imageInfo.getPodDuration();
                    }
                    startDismissTimer();
                }
                view.setImageDrawable(gifFromFile);
                gifFromFile.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A corrupt file counts as no ad, and nothing is added to the container.
                onAdUnavailable();
                return;
            }
        } else {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            startDismissTimer();
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // false means a centre press dismisses this ad and reports it shown, instead of expanding
        // anything.
        registerKeyListener(false);
        layout.addView(view);
        adContainer.addView(layout, new ViewGroup.LayoutParams(view.getLayoutParams().width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        slotAnimator.animateIn();
    }

    /**
     * Cancels any running countdown and returns to the SHOW phase. The next wait starts at once
     * only if video is playing and isTimerExpired is true; otherwise it waits for onVideoStarted.
     */
    private void startShowTimer(boolean isTimerExpired) {
        Log.e("Testing", "createShowAdTimer -> isVideoPlaying=" + isVideoPlaying);
        cancelTimer();
        currentEvent = SHOW_EVENT;
        if (isVideoPlaying && isTimerExpired) startTimer();
    }

    /**
     * ignoreTouch true is the banner case: centre opens the ad by expansion or slide-in, and is
     * left unhandled if there is no listener. false is the image case: centre dismisses the ad and
     * reports it shown, and is consumed even without a listener. Any other key returns false so
     * the host handles it.
     */
    private boolean handleKeyEvent(boolean ignoreTouch, int pCode) {
        if (ignoreTouch && pCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (adListener != null) {
                unregisterKeyListener();
                if (isVideoMode) {
                    expandVideoAd();
                } else {
                    slideInVideoAd();
                }
                return true;
            } else {
                return false;
            }
        } else if (!ignoreTouch && pCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (adListener != null) {
                unregisterKeyListener();
                dismissAd(false);
                adListener.onDisplayAdShown(adInfo);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless the context is a BaseActivity.
     */
    private void registerKeyListener(boolean ignoreTouch) {
        if (context instanceof BaseActivity) {
            backKeyListener = code -> handleKeyEvent(ignoreTouch, code);
            ((BaseActivity)context).addItem(1, backKeyListener);
        }
    }

    /**
     * An expired ad is reported to the server as ignored, and the response is not used. Expandable
     * slots animate out and clear when the animation ends; in video mode they also post visibility
     * shown, undoing showBannerAd. Other slots clear at once.
     */
    private void dismissAd(boolean isTimerExpired) {
        Log.e("Testing", "dismissAd");
        unregisterKeyListener();
        if (isTimerExpired) {
            // The ad went by without being opened: it is reported as ignored.
            RequestRewardBody ignored = EpisodeQueue.getInstance().buildRewardBody();
            ignored.setGameId(gameId);
            dataManager.displayAdIgnore(ignored, new NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse>() {
                @Override
                public void onSuccess(RequestRewardResponse response) {
                }

                @Override
                public void onFailed(int errorCode, String message) {
                }
            });
        }
        if (isExpandable) {
            slotAnimator.animateOut(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAdContainer();
                    if (isVideoMode) {
                        postVisibilityShown();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            clearAdContainer();
        }

        // This timer restart runs at once, without waiting for the out animation.
        if (isRegularInterval) {
            Log.e("Testing", "dismissAd->isRegularInterval");
            startShowTimer(true);
        }
    }

    /**
     * Regular SHOW waits use firstInterval once, then podInterval, else 0. Non-regular SHOW waits
     * use sessionDuration plus a jittered trigger delay, or 0 when either value is absent. DISMISS
     * waits use podDuration. After release, adTimer is null and this does nothing.
     */
    private void startTimer() {
        int triggerDelay = 0;
        int tickTime;
        switch (currentEvent) {
            case SHOW_EVENT:
                tickTime = 0;
                if (isRegularInterval) {
                    if (adInterval.getFirstInterval() != null) {
                        tickTime = adInterval.getFirstInterval();
                        // Clearing it on the shared interval makes every later show use
                        // podInterval.
                        adInterval.setFirstInterval(null);
                    } else if (adInterval.getPodInterval() != null) {
                        tickTime = adInterval.getPodInterval();
                    }
                } else {
                    if (adInterval.getSessionDuration() != null &&
                            adInterval.getPodDuration() != null) {
                        tickTime = adInterval.getSessionDuration();

                        triggerDelay = JitteredDelay.create(adInterval.getSessionDuration(),
                                adInterval.getPodDuration()).getValue();
                    }
                }
                break;
            case DISMISS_EVENT:
                tickTime = podDuration;
                break;
            default:
                tickTime = 0;
        }
        Log.e("ADTest", "startTimer -> currentEvent = " + currentEvent + ", tickTime=" + tickTime +
                ", triggr time= " + triggerDelay + ", customTimer= " + adTimer);
        if (adTimer != null) adTimer.start(tickTime, triggerDelay);
    }

    /**
     * Removes only the first child, the ad wrapper or the banner. When that child is a group, its
     * direct children are released first, so GIF memory is freed before the views go.
     */
    private void clearAdContainer() {
        if (adContainer != null && adContainer.getChildCount() > 0) {
            View child = adContainer.getChildAt(0);
            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    releaseView(viewGroup.getChildAt(i));
                }
                viewGroup.removeAllViews();
            } else {
                releaseView(child);
            }
            adContainer.removeView(child);
        }
    }

    /**
     * Uses the game request when gameId is set, and otherwise the general request, passing
     * isRegularInterval. A network failure or an empty response counts as no ad.
     */
    private void requestAd() {
        final NetworkCallbackInterface.OnPostNetworkListener listener = new NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse>() {
            @Override
            public void onFailed(int ngCode, String msg) {
                onAdUnavailable();
            }

            @Override
            public void onSuccess(DisplayAdResponse response) {
                DisplayAdInfo displayAdInfo = response.getDisplayAdInfo();
                if (displayAdInfo != null) {
                    if (gameId != null) displayAdInfo.setGameId(gameId);
                    loadAdInfo(displayAdInfo);
                } else {
                    onAdUnavailable();
                }
            }
        };

        if (gameId == null) {
            DataManager.Companion.getInstance().getDisplayAd(isRegularInterval, listener);
        } else {
            DataManager.Companion.getInstance().getGameDisplayAd(gameId, listener);
        }
    }

    /**
     * The banner width is a fixed fraction of screen height; for leftBanner it is padded on the
     * right up to the left menu width. The spinner side is also a fraction of height, for example
     * 60 pixels on a 1080-pixel-tall screen.
     */
    private void showBannerAd() {
        Log.e("Testing", "setBannerDisplayAd");
        View bannerView = View.inflate(context, R.layout.ad_banner, null);
        int bannerWidth = Math.round(CommonUtils.getScreenHeight(context) * 0.090277776f);
        if ("leftBanner".equals(position)) {
            int leftMenuWidth = context.getResources().getDimensionPixelSize(R.dimen.left_menu_width_1);
            int rightPadding = leftMenuWidth - bannerWidth;
            // Pad the banner out to the width of the left menu
            if (rightPadding > 0) {
                bannerView.setPadding(0, 0, rightPadding, 0);
                bannerWidth = leftMenuWidth;
            }
            bannerView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            ImageView imageView = bannerView.findViewById(R.id.banner_image_iv);
            imageView.setImageResource(R.drawable.watchadtcoins_4k_left_old);
        } else if ("rightBanner".equals(position)) {
            bannerView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            ImageView imageView = bannerView.findViewById(R.id.banner_image_iv);
            imageView.setImageResource(R.drawable.watchadtcoins_4k_right_old);
        }
        int bSpinSize = Math.round(CommonUtils.getScreenHeight(context) * 0.055555556f);
        bannerView.findViewById(R.id.banner_spin_iv).getLayoutParams().width = bSpinSize;
        bannerView.findViewById(R.id.banner_spin_iv).getLayoutParams().height = bSpinSize;
        try {
            GifDrawable gifFromFile = new GifDrawable(context.getResources(), R.drawable.tcoins_spin);
            gifFromFile.setLoopCount(0);
            ((ImageView)bannerView.findViewById(R.id.banner_spin_iv)).setImageDrawable(gifFromFile);
            gifFromFile.start();
        } catch (IOException e) {
            e.printStackTrace();
            // If the spinner GIF cannot be read, the banner is not shown and no timer is started.
            return;
        } catch (LinkageError e) {
            // No native GIF decoder here (as under Robolectric): the spinner stays still.
            e.printStackTrace();
        }
        // A height of -1 is MATCH_PARENT, so the banner fills the container's height.
        adContainer.addView(bannerView, new FrameLayout.LayoutParams(bannerWidth, -1));
        slotAnimator.animateIn();
        startDismissTimer();
        // adListener is non-null here because loadAdInfo checked it just before, on the same call
        // path.
        adListener.onDisplayAdLoaded(adInfo);
        if (isVideoMode) {
            // Visibility is posted as hidden while the banner is up; dismissAd posts it as shown
            // after the slot animates out.
            postVisibilityHidden();
        }
        if (FeatureFlags.enabled) {
            // With the flag on, touch drives the banner. Otherwise the centre key does, and in
            // video mode full expansion is watched the same way.
            bindTouchHandlers();
        } else {
            registerKeyListener(true);
            if (isVideoMode) {
                expandableLayout.setOnExpansionUpdateListener((expansionFraction, state)
                        -> onExpansionComplete(expansionFraction, state));
            }
        }
    }

    /**
     * Only regular-interval controllers reschedule after a failure; the others wait for the next
     * onHidden.
     */
    private void onAdUnavailable() {
        if (isRegularInterval) startShowTimer(true);
    }

    /**
     * Posted on the default EventBus, with enabled set to false while a video-mode banner is up.
     */
    private void postVisibilityHidden() {
        EventBus.getDefault().post(new RequestBuilder("visibility").setEnabled(false));
    }

    private void postVisibilityShown() {
        EventBus.getDefault().post(new RequestBuilder("visibility").setEnabled(true));
    }

    /**
     * Reporting the ad shown and returning to SHOW cancels the dismiss countdown, so the ad is not
     * pulled away mid-expansion. Removing the touch listener stops further moves from triggering
     * this again. Reaching full expansion then runs onExpansionComplete. Expects adListener to be
     * set.
     */
    private void expandVideoAd() {
        adListener.onDisplayAdShown(adInfo);
        startShowTimer(false);
        adContainer.setOnTouchListener(null);
        EventBus.getDefault().post(new PlayerOptions("show_youtube_ad_banner"));
        animateExpansion(expandableLayout, 1f, 300);
    }

    /**
     * The parent of the container is animated for 1000 ms while the video container is visible. At
     * the end the ad is reported shown, the video container hidden and the slot cleared; for
     * regular intervals the SHOW phase is re-entered without starting the wait.
     */
    private void slideInVideoAd() {
        Log.e("Testing", "showVideoAdContainer");
        View parent =  (View) adContainer.getParent();
        videoAdContainer.setVisibility(View.VISIBLE);

        Animation adInAnimation = CommonUtils.createHorizontalAnimation(1000, 0,
                CommonUtils.getRealScreenWidth(context) - adContainer.getWidth(),
                0, 0 - adContainer.getWidth(), false);
        adInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                videoAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (adListener != null) adListener.onDisplayAdShown(adInfo);
                videoAdContainer.setVisibility(View.GONE);
                clearAdContainer();
                if (isRegularInterval) {
                    startShowTimer(false);
                }
                Log.e("Testing", "showVideoAdContainer ->onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        parent.clearAnimation();
        parent.setAnimation(adInAnimation);
        adInAnimation.start();
    }

    private void unregisterKeyListener() {
        if (context instanceof BaseActivity) {
            if (backKeyListener != null) {
                ((BaseActivity) context).removeItem(backKeyListener);
                backKeyListener = null;
            }
        }
    }

    public DisplayAdController setAdListener(AdCallback displayAdControllerListener) {
        this.adListener = displayAdControllerListener;
        return this;
    }

    @Override
    public void onShown() {
        requestAd();
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * In SHOW, regular controllers fetch now and the others start their wait. In DISMISS, the
     * visible ad times out and is reported as ignored.
     */
    @Override
    public void onHidden() {
        switch (currentEvent) {
            case SHOW_EVENT:
                if (isRegularInterval) {
                    requestAd();
                } else {
                    startShowTimer(true);
                }
                break;
            case DISMISS_EVENT:
                dismissAd(true);
                break;
        }
    }

    /**
     * The phase is set before startTimer so that it picks podDuration, and cancelling first keeps
     * a single countdown running.
     */
    private void startDismissTimer() {
        Log.e("Testing", "startDismissTimer");
        currentEvent = DISMISS_EVENT;
        cancelTimer();
        startTimer();
    }

    private void pauseTimer() {
        if (adTimer != null) adTimer.pause();
    }

    private void cancelTimer() {
        if (adTimer != null) adTimer.cancel();
    }

    /**
     * Collapses without animation, clears the slot, posts ad_shown, and for regular intervals
     * re-enters SHOW without starting the wait.
     */
    private void onBannerShown() {
        expandableLayout.collapse(false);
        clearAdContainer();
        EventBus.getDefault().post(new PlayerOptions("ad_shown"));
        if (isRegularInterval) {
            startShowTimer(false);
        }
    }

    /**
     * Starts the wait for the current phase; for a regular SHOW this may consume firstInterval.
     */
    public void onVideoStarted() {
        isVideoPlaying = true;
        startTimer();
    }

    /**
     * Pauses the countdown; a later startTimer recomputes the wait from currentEvent.
     */
    public void onVideoStopped() {
        isVideoPlaying = false;
        pauseTimer();
    }

    /**
     * With adListener null, later network replies count as no ad. The pending request and the
     * image download are cancelled, and dropping adTimer makes later timer calls do nothing.
     */
    public void release() {
        adListener = null;
        unregisterKeyListener();
        DataManager.Companion.getInstance().cancelDisplayAd();
        if (imageTarget != null) {
            Glide.with(context).clear(imageTarget);
        }
        adInfo = null;
        cancelTimer();
        adTimer = null;
        clearAdContainer();
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("TAG", "onDown: ");
            return true;
        }

        /**
         * @param e1 - The first down motion event
         * @param e2 - The move motion event that triggered the current onScroll
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true; // Consumed
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TAG", "onLongPress: ");
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            expandVideoAd();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float newExpansion = expandableLayout.getExpansion() + (distanceX / CommonUtils.getRealScreenWidth(context));
            expandableLayout.setExpansion(newExpansion);
            if (expandableLayout.getExpansion() == 0.15) {
                expandVideoAd();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    };
}
