/*
 * Animation listener that makes view visible when the animation starts and, once it ends,
 * schedules a check on the SnapActivity in activity for 2000 ms later.
 */
package oona.mobile.activity;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {
    View view;
    SnapActivity activity;

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both view and activity must be set before the animator runs. Each end replaces
        // activity.hideHandler, so the delayed check clears only the newest handler's queue, and
        // only when hideRequested is set.
        activity.hideHandler = new Handler();
        activity.hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.hideRequested) {

                    activity.hideHandler.removeCallbacksAndMessages(null);

                }
            }
        }, 2000);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
