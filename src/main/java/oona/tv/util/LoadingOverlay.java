/*
 * Drives a loading overlay inside a given root view by switching its child groups between several
 * states. The states are a plain spinner, an error view, an ad-loading view with shimmer and
 * fade-in, and a video-loading view with a rotating spinner. Most child views are looked up once
 * at creation and shared by the show methods, while a few are looked up by id on each call. hide
 * collapses the root, stops the spin and shimmer, and frees any GIF shown in the icon view.
 * showAdLoading acts only while the root is gone and hide only while it is visible, so each takes
 * effect only after the other has run.
 */
package oona.tv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.oonatv.mobile.R;

public class LoadingOverlay {

    private Context context;

    private ShimmerFrameLayout shimmerLayout;
    private ImageView backgroundImage;
    private View overlayView;
    private TextView loadingText;
    private View spinner;
    private View videoSpinner;
    private View rootView;
    private View errorSet;
    private View infoSet;

    /**
     * findViewById returns null for a missing id, so the layout must contain every id looked up
     * here or the show methods fail on first use.
     */
    private LoadingOverlay(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        shimmerLayout = rootView.findViewById(R.id.loading_shimmer);
        backgroundImage = rootView.findViewById(R.id.loading_bg_iv);
        overlayView = rootView.findViewById(R.id.loading_bg_overlay);
        loadingText = rootView.findViewById(R.id.loading_text);
        spinner = rootView.findViewById(R.id.loading_spin);
        videoSpinner = rootView.findViewById(R.id.video_loading_spin);
        errorSet = rootView.findViewById(R.id.preview_error_set);
        infoSet = rootView.findViewById(R.id.loading_info_set);
    }

    /**
     * Loads a bitmap and then blurs it into the view, using the single int as both blur radius and
     * sampling factor. For example, showError passes 2, so the image is downsampled by 2 and
     * blurred with radius 2.
     */
    private com.bumptech.glide.request.target.SimpleTarget<Bitmap> createTarget(int resourceId, ImageView imageView) {
        return new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                jp.wasabeef.blurry.Blurry.with(LoadingOverlay.this.context).radius(resourceId).sampling(resourceId).from(resource).into(imageView);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
                super.onLoadCleared(errorDrawable);
            }
        };
    }

    public static LoadingOverlay create(Context context, View rootView) {
        return new LoadingOverlay(context, rootView);
    }

    /**
     * Null until the first startSpin; stopSpin checks for that case.
     */
    private Animation spinAnimation;

    private void showBackgroundImage(int resId) {
        // Hiding the darkening overlay lets the background drawable show at full strength.
        overlayView.setVisibility(View.GONE);
        backgroundImage.setImageResource(resId);
    }

    private void setLoadingText(String text, int color) {
        loadingText.setText(text);
        // The color argument is a color resource id, resolved here to a color value, not a raw
        // ARGB int.
        loadingText.setTextColor(context.getResources().getColor(color));
    }

    private void startSpin() {
        // Clearing first means a repeated call replaces the running rotation instead of leaving
        // the old one attached.
        videoSpinner.clearAnimation();
        // Both pivots at 0.5 relative to the view itself rotate the spinner about its own center,
        // and it keeps turning until stopSpin.
        spinAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());  // for smooth animation
        spinAnimation.setDuration(1000); // duration - one second
        spinAnimation.setRepeatCount(Animation.INFINITE);
        videoSpinner.setAnimation(spinAnimation);
        spinAnimation.start();
    }

    private void stopSpin() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        videoSpinner.clearAnimation();
    }

    /**
     * Resets to the plain spinner state with empty text and all other groups hidden, and shows the
     * root whatever its current visibility.
     */
    public void showLoading() {
        setLoadingText("", R.color.oona_red);
        errorSet.setVisibility(View.GONE);
        rootView.findViewById(R.id.video_loading_set).setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.loading_shimmer).setVisibility(View.GONE);
        rootView.findViewById(R.id.loading_icon_ad_gif).setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
    }

    public void showError(boolean usingGif, String url) {
        spinner.setVisibility(View.GONE);
        rootView.findViewById(R.id.video_loading_set).setVisibility(View.GONE);
        errorSet.setVisibility(View.VISIBLE);
        ImageView errorImage = errorSet.findViewById(R.id.error_loading_bg_iv);
        TextView errorText = errorSet.findViewById(R.id.error_loading_text);
        View errorOverlay = errorSet.findViewById(R.id.error_loading_bg_overlay);
        // A GIF url goes straight into the image so Glide can animate it, with no text or overlay.
        // Any other url is loaded as a bitmap, blurred, and covered by the overlay and the
        // unavailable message.
        if (usingGif) {
            errorText.setVisibility(View.GONE);
            errorOverlay.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context).load(url).into(errorImage);
        } else {
            errorText.setText(R.string.Video_unavailable);
            errorText.setVisibility(View.VISIBLE);
            errorOverlay.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context).asBitmap().load(url).into(createTarget(2, errorImage));
        }
        rootView.setVisibility(View.VISIBLE);
    }

    public void showAdLoading() {
        // Any visibility other than GONE, including INVISIBLE, makes this a no-op, so it cannot
        // override a spinner, error or video state already on screen.
        if (rootView.getVisibility() != View.GONE) return;
        rootView.findViewById(R.id.loading_icon_ad_gif).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.video_loading_set).setVisibility(View.GONE);
        rootView.findViewById(R.id.loading_icon_iv).setVisibility(View.GONE);
        // Shrinks the ad icon to 75% on both axes.
        rootView.findViewById(R.id.loading_icon_ad_gif).setScaleX(0.75f);
        rootView.findViewById(R.id.loading_icon_ad_gif).setScaleY(0.75f);
        setLoadingText(context.getString(R.string.Mining_Ads), R.color.ads_loading_color);
        showBackgroundImage(R.drawable.bg_ad_loading);
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
        // Fades the info group from fully transparent to opaque over 300 ms.
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        infoSet.setAnimation(fadeInAnimation);
        fadeInAnimation.start();
    }

    /**
     * Layers the video spinner on top of whatever is showing; it does not hide the error set or
     * the plain spinner.
     */
    public void showVideoLoading() {
        rootView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.video_loading_set).setVisibility(View.VISIBLE);
        startSpin();
    }

    public void hide() {
        // A root that is GONE or INVISIBLE returns here, so nothing below is reset, including the
        // spin and shimmer.
        if (rootView.getVisibility() != View.VISIBLE) return;
        rootView.setVisibility(View.GONE);
        errorSet.setVisibility(View.GONE);
        rootView.findViewById(R.id.video_loading_set).setVisibility(View.GONE);

        // The drawable is read before clearing the view so a GifDrawable can still be stopped and
        // recycled to release its frame memory.
        Drawable gifContent = ((ImageView) rootView.findViewById(R.id.loading_icon_iv)).getDrawable();
        ((ImageView) rootView.findViewById(R.id.loading_icon_iv)).setImageDrawable(null);
        if (gifContent instanceof pl.droidsonroids.gif.GifDrawable) {
            pl.droidsonroids.gif.GifDrawable drawable2 = (pl.droidsonroids.gif.GifDrawable) gifContent;
            drawable2.stop();
            drawable2.recycle();
        }
        stopSpin();
        shimmerLayout.stopShimmer();
    }
}
