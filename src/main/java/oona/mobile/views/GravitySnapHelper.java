package oona.mobile.views;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the list to an edge instead of the centre: with Gravity.START (or TOP) the first item that
 * is at least half shown is aligned with the start of the list, with Gravity.END (or BOTTOM) the
 * last one with its end. Once the list has reached its far edge nothing is snapped, so the last
 * items can still be shown. Only LinearLayoutManager lists snap to an edge; other managers keep
 * the centre snapping of LinearSnapHelper. Layout direction and reversed layouts are not taken into
 * account: the start is the left or top edge.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final int gravity;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, horizontalHelper(layoutManager), snapsToStart());
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, verticalHelper(layoutManager), snapsToStart());
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
        boolean horizontal = linearManager.canScrollHorizontally();
        OrientationHelper helper = horizontal ? horizontalHelper(linearManager) : verticalHelper(linearManager);
        return snapsToStart() ? findStartView(linearManager, helper) : findEndView(linearManager, helper);
    }

    /**
     * START, LEFT and TOP align the start edge of the target; END, RIGHT and BOTTOM its end edge.
     */
    private boolean snapsToStart() {
        return gravity != Gravity.END && gravity != Gravity.RIGHT && gravity != Gravity.BOTTOM;
    }

    private int distance(View targetView, OrientationHelper helper, boolean toStart) {
        if (toStart) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    private View findStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager.getChildCount() == 0
                || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        View child = layoutManager.findViewByPosition(first);
        int shown = helper.getDecoratedEnd(child) - helper.getStartAfterPadding();
        if (shown * 2 >= helper.getDecoratedMeasurement(child)) {
            return child;
        }
        // Less than half of the first item shows, so the next one is aligned instead.
        return layoutManager.findViewByPosition(first + 1);
    }

    private View findEndView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager.getChildCount() == 0
                || layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            return null;
        }
        int last = layoutManager.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return null;
        }
        View child = layoutManager.findViewByPosition(last);
        int shown = helper.getEndAfterPadding() - helper.getDecoratedStart(child);
        if (shown * 2 >= helper.getDecoratedMeasurement(child)) {
            return child;
        }
        return layoutManager.findViewByPosition(last - 1);
    }

    private OrientationHelper verticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper horizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
