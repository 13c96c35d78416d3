/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch hooks
 * return false without calling the superclass, so the pager neither intercepts nor handles
 * gestures and its children receive them instead.
 */
package oona.mobile.tcoin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * set view pager non scrollable
 */
public class UnscrollableViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean pagingEnabled = true;

    public UnscrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
