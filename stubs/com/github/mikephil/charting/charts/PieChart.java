// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), a library no
// registry serves: a View that draws the data set's slices (as a ring when the hole is on) and
// the centre text, with a Y animation that grows the slices. Settings the drawing does not use
// (touch, drag, highlight, transparent circle, entry labels) are only kept.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws only the slices, the hole and the centre text. The Description and Legend it hands out are
 * never drawn here, and neither are the slices' value labels, so setUsePercentValues changes
 * nothing on screen. MPAndroidChart draws the description, the legend and the value labels, in
 * percent when that setting is on.
 */
public class PieChart extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();

    private PieData data;
    private boolean touchEnabled = true;
    private boolean usePercentValues;
    private float extraOffsetDp;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawEntryLabels = true;
    private float phaseY = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holePaint.setColor(Color.WHITE);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * The highlights passed in are ignored and only a redraw is requested, whereas MPAndroidChart
     * marks the given entries as highlighted and clears the highlight when given null.
     */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Only the largest of the four offsets is kept and then applied on every side. MPAndroidChart
     * applies each side's own offset.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsetDp = Math.max(Math.max(left, right), Math.max(top, bottom));
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setCenterTextTypeface(Typeface tf) {
        centerTextPaint.setTypeface(tf);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(dp(sizeDp));
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        PieDataSet set = data == null ? null : data.getDataSet();
        float available = Math.min(cx, cy) - dp(extraOffsetDp) - (set == null ? 0f : dp(set.getSelectionShift()));
        if (available <= 0) {
            return;
        }
        // A hole radius above 100 % puts the ring outside the slice radius, so the radius is
        // scaled down to keep the whole ring inside the view.
        float radius = drawHole ? available / Math.max(1f, holeRadius / 100f) : available;
        float innerRadius = drawHole ? radius * holeRadius / 100f : 0f;

        if (set != null) {
            float total = 0f;
            for (int i = 0; i < set.getEntries().size(); i++) {
                total += Math.abs(set.getEntries().get(i).getValue());
            }
            if (total > 0f) {
                List<Integer> colors = set.getColors();
                float angle = rotationAngle;
                for (int i = 0; i < set.getEntries().size(); i++) {
                    float sweep = Math.abs(set.getEntries().get(i).getValue()) / total * 360f * phaseY;
                    slicePaint.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                    if (drawHole && innerRadius > 0f) {
                        float mid = (radius + innerRadius) / 2f;
                        float width = Math.abs(radius - innerRadius);
                        if (width > 0f) {
                            slicePaint.setStyle(Paint.Style.STROKE);
                            slicePaint.setStrokeWidth(width);
                            oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
                            canvas.drawArc(oval, angle, sweep, false, slicePaint);
                        }
                    } else {
                        slicePaint.setStyle(Paint.Style.FILL);
                        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                        canvas.drawArc(oval, angle, sweep, true, slicePaint);
                    }
                    angle += sweep;
                }
            }
        }

        if (drawHole && innerRadius > 0f && innerRadius < radius && Color.alpha(holePaint.getColor()) != 0) {
            canvas.drawCircle(cx, cy, innerRadius, holePaint);
        }

        if (drawCenterText && centerText.length() > 0) {
            float textRadius = drawHole && innerRadius > 0f ? Math.min(radius, innerRadius) : radius;
            int width = Math.max(1, (int) (textRadius * 2f * 0.9f));
            StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
