/*
 * A RelativeLayout clipped to a rounded rectangle with one radius on both axes. The clip path
 * follows the view's size and is applied around both draw and dispatchDraw.
 */
package oona.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import oona.tv.R;

public class RoundedRelativeLayout extends RelativeLayout {

    private float cornerRadius = 3f;
    private RectF bounds;
    private Path clipPath = new Path();

    public RoundedRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout);
            try {
                // With attributes present, a missing radius defaults to 15 px; with none, the
                // field keeps 3.
                cornerRadius = ta.getDimensionPixelSize(0, 15);
            } finally {
                ta.recycle();
            }
        }
    }

    private void updateClipPath() {
        clipPath.reset();
        // bounds is set in onSizeChanged just before this call, so the path matches the current
        // size.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        // super.draw also invokes dispatchDraw, so children are clipped twice by the same path,
        // which leaves the visible area unchanged.
        super.draw(canvas);
        canvas.restoreToCount(save);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        updateClipPath();
    }

}
