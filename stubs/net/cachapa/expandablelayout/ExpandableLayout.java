// Stand-in for net.cachapa:expandablelayout (ExpandableLayout), a library no registry serves.
// A FrameLayout whose size along its orientation (android:orientation, vertical by default) is
// its measured size times an expansion fraction from 0 (collapsed) to 1 (expanded).
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int duration = 300;
    private float parallax;
    private float expansion;
    private int orientation = VERTICAL;
    private int state = State.COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only android:orientation is read here, unlike the library, which also reads its
            // el_expanded, el_duration and el_parallax attributes; here a layout marked expanded
            // in XML still starts collapsed, with a 300 ms duration and no parallax.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
            orientation = a.getInt(0, VERTICAL);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = orientation == HORIZONTAL ? width : height;
        int expandSize = Math.round(size * expansion);
        float delta = (size - expandSize) * parallax;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (orientation == HORIZONTAL) {
                child.setTranslationX(-delta);
            } else {
                child.setTranslationY(-delta);
            }
        }
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(expandSize, height);
        } else {
            setMeasuredDimension(width, expandSize);
        }
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void setExpanded(boolean expand) {
        setExpanded(expand, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded()) {
            return;
        }
        float target = expand ? 1f : 0f;
        if (animate) {
            animateTo(target);
        } else {
            setExpansion(target);
        }
    }

    public float getExpansion() {
        return expansion;
    }

    public void setExpansion(float expansion) {
        if (this.expansion == expansion) {
            return;
        }
        float delta = expansion - this.expansion;
        if (expansion == 0) {
            state = State.COLLAPSED;
        } else if (expansion == 1) {
            state = State.EXPANDED;
        } else if (delta < 0) {
            state = State.COLLAPSING;
        } else {
            state = State.EXPANDING;
        }
        this.expansion = expansion;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setParallax(float parallax) {
        this.parallax = Math.min(1f, Math.max(0f, parallax));
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setExpansion((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                state = target == 0 ? State.COLLAPSING : State.EXPANDING;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    state = target == 0 ? State.COLLAPSED : State.EXPANDED;
                    setExpansion(target);
                }
            }
        });
        animator.start();
    }
}
