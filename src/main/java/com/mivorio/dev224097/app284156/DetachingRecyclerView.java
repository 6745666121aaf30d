package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A custom RecyclerView that detaches the adapter when it is taken out of the view hierarchy.
 */
public class DetachingRecyclerView extends RecyclerView {

    /**
     * Constructor
     */
    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    /**
     * Constructor for inflating
     */
    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for inflating
     */
    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the adapter once detached lets the adapter and its item views be released.
        // Passing true also recycles the current views. After reattaching, nothing is shown until
        // an adapter is set again.
        swapAdapter(null, true);
    }

}
