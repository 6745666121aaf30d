/*
 * Grid layout manager that widens the requested column count to suit the RecyclerView's measured
 * width when DisplayUtils enables adaptive columns. Attaching keeps a weak reference to the view
 * and applies the computed count. Detaching clears the reference, so later computations fall back
 * to the requested count. If the view has no width yet, a one-shot global layout listener reruns
 * the computation after layout. Counts set from outside are stored in requestedSpanCount, but
 * computed counts bypass it, so each recomputation starts from the caller's value.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Starts empty so that computeSpanCount returns the requested count before attachment; it is
     * weak so the manager does not keep a detached view alive.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * cols must be nonzero because it divides the reference width. Example: with cols 2 and a
     * reference width of 720, the ideal width is 360. In a view 1080 wide, 2 columns differ from
     * it by 180, 3 by 0 and 4 by 90. Since 90 is larger than the previous difference, the loop
     * stops and returns 3.
     */
    protected final int computeSpanCount(int cols) {
        final RecyclerView rv = recyclerViewRef.get();
        if (rv == null) {
            return cols;
        } else if (rv.getWidth() == 0) {
            // Not laid out yet; recompute once the width is known.
            ViewTreeObserver vto = rv.getViewTreeObserver();
            // Each call made while the width is still zero registers another listener.
            vto.addOnGlobalLayoutListener(new ColumnSpanUpdater(rv));
            return cols;
        }
        final Context context = rv.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            final int totalWidth = rv.getWidth();
            final int ideal = (DisplayUtils.getReferenceWidth(context) / cols);

            int minCols = cols;
            int minColsDifference = Integer.MAX_VALUE;

            int previousDifference = Integer.MAX_VALUE;
            int difference;

            // Pick the column count whose column width is closest to the ideal width.
            for (int i = 0; i < 9; i++) {
                difference = Math.abs((totalWidth / (i + cols)) - ideal);
                if (difference < minColsDifference) {
                    minColsDifference = difference;
                    minCols = i + cols;
                } else if (difference > previousDifference) {
                    break;
                }
                previousDifference = difference;
            }

            return minCols;

        } else {
            return cols;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView rv) {
        super.onAttachedToWindow(rv);
        recyclerViewRef = new WeakReference<RecyclerView>(rv);
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView rv, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(rv, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside becomes the base for later recomputations. Adaptive results go
        // through super.setSpanCount, so they do not.
        requestedSpanCount = spanCount;
    }

    protected final class ColumnSpanUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public ColumnSpanUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Goes through super.setSpanCount so the computed count does not replace
            // requestedSpanCount.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
