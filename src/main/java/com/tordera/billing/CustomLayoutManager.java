/*
 * A two-column grid layout manager whose smooth scrolling runs at a fixed speed per inch of
 * screen. smoothScrollToPosition builds a LinearSmoothScroller that asks this manager for the
 * scroll direction and uses its own speed.
 */
package com.tordera.billing;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CustomLayoutManager extends GridLayoutManager {


    /**
     * Time to scroll one inch. Dividing it by the screen's dpi gives the time per pixel, so the
     * physical speed is the same on every density.
     */
    private static final float MILLISECONDS_PER_INCH = 50f;
    private Context mContext;

    public CustomLayoutManager(Context context) {
        super(context, 2);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {


            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Gives the direction toward the target from the grid's own layout, so scrolling
                // works both up and down.
                return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This controls the scroll speed, scaled by screen density

            @Override
            public float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                // At 480 dpi this is 50 / 480 ≈ 0.104 ms per pixel, so a 1000-pixel scroll takes
                // about 104 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
