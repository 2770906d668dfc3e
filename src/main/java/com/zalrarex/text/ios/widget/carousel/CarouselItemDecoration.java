/*
 * Gives every carousel item the same horizontal inset, derived from display density.
 */
package com.zalrarex.text.ios.widget.carousel;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the carousel items 16 dp apart.
 */
public class CarouselItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 8 dp on each side puts neighbours 16 dp apart; at density 2.0 that is 16 px per side.
        // These insets count in the decorated width that the layout manager uses as its step.
        int space = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        outRect.set(space, 0, space, 0);
    }
}
