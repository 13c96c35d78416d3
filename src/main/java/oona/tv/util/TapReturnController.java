/*
 * Plays a looping frame animation of a tap gesture inside a given view by swapping 42 drawables
 * into an ImageView every 40 ms on a Handler, a cycle of 1680 ms. show resets to the first frame,
 * starts the loop and makes the view visible; hide hides it, cancels the loop and clears the
 * image. Every step removes all pending Handler messages before posting, so at most one frame
 * callback is queued at any time.
 */
package oona.tv.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oonatv.mobile.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 點擊返回手勢的提示動畫
 */
public class TapReturnController {
    private Context context;
    private View view;
    private ImageView imageView;
    private int[] frameIds = {
            R.drawable.gesture_tap_frame_0,
            R.drawable.gesture_tap_frame_1,
            R.drawable.gesture_tap_frame_2,
            R.drawable.gesture_tap_frame_3,
            R.drawable.gesture_tap_frame_4,
            R.drawable.gesture_tap_frame_5,
            R.drawable.gesture_tap_frame_6,
            R.drawable.gesture_tap_frame_7,
            R.drawable.gesture_tap_frame_8,
            R.drawable.gesture_tap_frame_9,
            R.drawable.gesture_tap_frame_10,
            R.drawable.gesture_tap_frame_11,
            R.drawable.gesture_tap_frame_12,
            R.drawable.gesture_tap_frame_13,
            R.drawable.gesture_tap_frame_14,
            R.drawable.gesture_tap_frame_15,
            R.drawable.gesture_tap_frame_16,
            R.drawable.gesture_tap_frame_17,
            R.drawable.gesture_tap_frame_18,
            R.drawable.gesture_tap_frame_19,
            R.drawable.gesture_tap_frame_20,
            R.drawable.gesture_tap_frame_21,
            R.drawable.gesture_tap_frame_22,
            R.drawable.gesture_tap_frame_23,
            R.drawable.gesture_tap_frame_24,
            R.drawable.gesture_tap_frame_25,
            R.drawable.gesture_tap_frame_26,
            R.drawable.gesture_tap_frame_27,
            R.drawable.gesture_tap_frame_28,
            R.drawable.gesture_tap_frame_29,
            R.drawable.gesture_tap_frame_30,
            R.drawable.gesture_tap_frame_31,
            R.drawable.gesture_tap_frame_32,
            R.drawable.gesture_tap_frame_33,
            R.drawable.gesture_tap_frame_34,
            R.drawable.gesture_tap_frame_35,
            R.drawable.gesture_tap_frame_36,
            R.drawable.gesture_tap_frame_37,
            R.drawable.gesture_tap_frame_38,
            R.drawable.gesture_tap_frame_39,
            R.drawable.gesture_tap_frame_40,
            R.drawable.gesture_tap_frame_41,
    };
    private int frameIndex = 0;
    /**
     * Created with the constructing thread's Looper, so the controller must be built on a thread
     * that has one; all frame updates then run on that thread.
     */
    private Handler handler = new Handler();

    public TapReturnController(Context ctx, View v) {
        context = ctx;
        view = v;
        imageView = (ImageView) view.findViewById(R.id.tapReturnImageView);
        // The view must sit in a ConstraintLayout or this cast fails. The left margin becomes two
        // fifths of the AppConfig width; for example, 1080 gives 432.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        param.leftMargin = Math.round(AppConfig.Companion.getWidth() * 2.0f / 5.0f);
    }

    private void restart() {
        frameIndex = 0;
        // Clearing before the first frame stops a second loop from running alongside an earlier
        // one when show is called twice.
        handler.removeCallbacksAndMessages(null);
        nextFrame();
    }

    private void stopAnimation() {
        frameIndex = 0;
        handler.removeCallbacksAndMessages(null);
    }

    private void nextFrame() {
        imageView.setImageResource(frameIds[frameIndex]);
        imageView.invalidate();

        // Wraps after the last frame, so index 41 is followed by 0.
        frameIndex++;
        if (frameIndex >= frameIds.length) {
            frameIndex = 0;
        }
        handler.removeCallbacksAndMessages(null);
        // Each frame schedules the next, so the loop ends only when stopAnimation or restart
        // clears the queue.
        handler.postDelayed(this::nextFrame, 40);
    }

    /**
     * 顯示動畫
     */
    public void show() {
        restart();
        FrameLayout layout = view.findViewById(R.id.tapReturnVideoViewContainer);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隱藏動畫
     */
    public void hide() {
        view.setVisibility(View.GONE);
        stopAnimation();
        ImageView imgView = view.findViewById(R.id.tapReturnImageView);
        // Only a GifDrawable is stopped and recycled before the image is cleared; any other
        // drawable is simply dropped.
        if (imgView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) imgView.getDrawable()).stop();
            ((GifDrawable) imgView.getDrawable()).recycle();
        }
        ((ImageView) view.findViewById(R.id.tapReturnImageView)).setImageDrawable(null);
    }
}
