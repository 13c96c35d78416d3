// Stand-in for in.myinnos:AlphabetIndex-Fast-Scroll-RecyclerView, a library no registry serves:
// a RecyclerView that, when its adapter is a SectionIndexer, draws the adapter's sections (A-Z)
// as an index bar along its right edge and scrolls to a section when the bar is touched.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private float indexbarMarginDp = 5f;
    private boolean scrolling;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads no XML attributes, so the bar keeps the colors and sizes set in code, while
     * the real view can take its index bar colors and sizes from XML.
     */
    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setColor(Color.BLACK);
        barPaint.setAlpha(64);
        setIndexTextSize(12);
    }

    public void setIndexbarMargin(float margin) {
        indexbarMarginDp = margin;
        invalidate();
    }

    public void setIndexTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    private Object[] sections() {
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    private void layoutBar() {
        float density = getResources().getDisplayMetrics().density;
        float margin = indexbarMarginDp * density;
        float width = textPaint.getTextSize() * 1.6f;
        barRect.set(getWidth() - margin - width, margin, getWidth() - margin, getHeight() - margin);
    }

    /**
     * This stub never draws a preview of the touched section, while the real view shows one over
     * the list by default while the bar is being dragged.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        layoutBar();
        float radius = barRect.width() / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        float step = (barRect.height() - radius) / sections.length;
        float x = barRect.centerX();
        for (int i = 0; i < sections.length; i++) {
            float y = barRect.top + radius / 2f + step * i + step / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(String.valueOf(sections[i]), x, y, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && sections() != null) {
            layoutBar();
            if (barRect.contains(e.getX(), e.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Object[] sections = sections();
        if (sections != null) {
            layoutBar();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (barRect.contains(e.getX(), e.getY())) {
                        scrolling = true;
                        scrollToSection(sections, e.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scrolling) {
                        scrollToSection(sections, e.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scrolling) {
                        scrolling = false;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void scrollToSection(Object[] sections, float y) {
        int section = (int) ((y - barRect.top) * sections.length / barRect.height());
        section = Math.max(0, Math.min(sections.length - 1, section));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
    }
}
