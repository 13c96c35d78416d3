package oona.tv.util;

import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Slides one view in from, or out to, an edge of its slot. Edges: EDGE_RIGHT (0) and EDGE_LEFT (1)
 * match DisplayAdController's slot numbers, EDGE_TOP (2) and EDGE_BOTTOM (3) move vertically.
 * Moves are DIRECTION_IN (1) or DIRECTION_OUT (2). Sliding in makes the view VISIBLE first; sliding
 * out leaves the visibility to the caller's listener. The same view can also host a detail
 * fragment (showFragment / hideFragment / collapse), which slides in from the right.
 */
public class AdSlotAnimator {
    public static final int EDGE_RIGHT = 0;
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_TOP = 2;
    public static final int EDGE_BOTTOM = 3;
    public static final int DIRECTION_IN = 1;
    public static final int DIRECTION_OUT = 2;

    private static final int DURATION_MS = 300;

    private final View view;
    private int edge = EDGE_RIGHT;
    private int direction = DIRECTION_IN;

    public AdSlotAnimator(View view) {
        this.view = view;
    }

    /**
     * Slot 1 is on the left side of the screen, any other slot on the right.
     */
    public void setSlot(int slot) {
        this.edge = slot == EDGE_LEFT ? EDGE_LEFT : EDGE_RIGHT;
    }

    public void prepare(int edge) {
        prepare(edge, DIRECTION_IN);
    }

    public void prepare(int edge, int direction) {
        this.edge = edge;
        this.direction = direction;
    }

    public void start() {
        start(null);
    }

    public void start(Animation.AnimationListener listener) {
        run(direction, listener);
    }

    public void animateIn() {
        run(DIRECTION_IN, null);
    }

    public void animateOut(Animation.AnimationListener listener) {
        run(DIRECTION_OUT, listener);
    }

    /**
     * Puts the fragment into the view (which must be a container with an id) and slides it in.
     */
    public void showFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(view.getId(), fragment)
                .commitAllowingStateLoss();
        edge = EDGE_RIGHT;
        run(DIRECTION_IN, null);
    }

    /**
     * Removes the hosted fragment at once and hides the container.
     */
    public void hideFragment(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(view.getId());
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Slides the container out to the right, then removes the hosted fragment.
     */
    public void collapse(final FragmentActivity activity) {
        edge = EDGE_RIGHT;
        run(DIRECTION_OUT, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideFragment(activity);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the container again, sliding in from the right.
     */
    public void expand() {
        edge = EDGE_RIGHT;
        run(DIRECTION_IN, null);
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    private void run(int direction, Animation.AnimationListener listener) {
        // Offsets are in the view's own size: 1 slides it fully past the edge. A view slid out
        // stays out until it slides in again, so it does not flash back before it is hidden.
        boolean fillAfter = direction == DIRECTION_OUT;
        float offset = (edge == EDGE_RIGHT || edge == EDGE_BOTTOM) ? 1f : -1f;
        float from = direction == DIRECTION_IN ? offset : 0f;
        float to = direction == DIRECTION_IN ? 0f : offset;
        Animation animation;
        if (edge == EDGE_TOP || edge == EDGE_BOTTOM) {
            animation = CommonUtils.createVerticalAnimation(DURATION_MS,
                    Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, fillAfter);
        } else {
            animation = CommonUtils.createHorizontalAnimation(DURATION_MS,
                    Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, fillAfter);
        }
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        if (direction == DIRECTION_IN) {
            view.setVisibility(View.VISIBLE);
        }
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
