// Stand-in for BorderImageView (ui.widget.image), from a library no registry serves: an
// ImageView that draws a round border of the given colour and width around its content area.
package ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = borderPaint.getStrokeWidth();
        if (width <= 0) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f - width / 2f;
        if (radius > 0) {
            canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, borderPaint);
        }
    }
}
