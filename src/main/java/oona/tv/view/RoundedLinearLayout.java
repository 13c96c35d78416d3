/*
 * A LinearLayout that clips its background and children to a rounded rectangle. onSizeChanged
 * rebuilds the clip path from the new size, and both draw and dispatchDraw clip to that path
 * between a save and a restore of the canvas.
 */
package oona.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import oona.tv.R;

public class RoundedLinearLayout extends LinearLayout {

    private float cornerRadius = 3f;
    private float cornerRadiusX = 3f;
    private float cornerRadiusY = 3f;
    private RectF bounds;
    private Path clipPath = new Path();

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout);
            try {
                // Radii arrive as whole pixels. When attributes exist but a radius is missing it
                // becomes 0, giving square corners, while a view with no attributes keeps 3. X and
                // Y come from indices 2 and 1.
                cornerRadius = ta.getDimensionPixelSize(0, 0);
                cornerRadiusX = ta.getDimensionPixelSize(2, 0);
                cornerRadiusY = ta.getDimensionPixelSize(1, 0);
            } finally {
                ta.recycle();
            }
        }
    }

    private void updateClipPath() {
        clipPath.reset();
        // This needs bounds to be set, which holds because it runs only from onSizeChanged.
        clipPath.addRoundRect(bounds, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        clipPath.close();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // Restoring to the saved count removes the clip, so it does not affect drawing after this
        // view.
        canvas.restoreToCount(save);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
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
