/*
 * Keeps the scroll position as a fractional item index, offset, rather than in pixels. Scrolling
 * turns pixels into index steps using the width of the last laid-out item, and fill() rebuilds
 * every child from that index on each layout or scroll. fill wraps or clamps offset, binds the
 * items around the rounded centre, places and scales each by its distance from offset, then tells
 * the listener when the centre index changes. When scrolling goes idle, offset is snapped to a
 * whole index through the attached RecyclerView.
 */
package com.zalrarex.text.ios.widget.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays items out in a horizontal row around the centre item, the farther from the centre the
 * smaller, and reports each new centre item. With circular set, the row wraps around from the
 * last item to the first. When scrolling stops, the nearest item is brought to the centre.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    private final boolean circular;
    private int itemsVisible = 2;
    /**
     * Position in items: 2.3 means item 2 is near the centre, shifted 0.3 of an item width to the
     * left.
     */
    private float offset;
    /**
     * 0 until the first layout, so scrolls before then are refused.
     */
    private int itemWidth;
    /**
     * Starts as NO_POSITION so the first layout always reports a centre.
     */
    private int centerPosition = RecyclerView.NO_POSITION;
    private OnCenterItemChangedListener listener;
    private RecyclerView recyclerView;

    /**
     * orientation is RecyclerView.HORIZONTAL, the one the callers pass and the one laid out.
     */
    public CarouselLayoutManager(int orientation, boolean circular) {
        this.circular = circular;
    }

    /**
     * The most items laid out on each side of the centre item.
     */
    public void setItemsVisible(int itemsVisible) {
        this.itemsVisible = itemsVisible;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        setItemsVisible(maxVisibleItems);
    }

    public void setOnCenterItemChangedListener(OnCenterItemChangedListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectedListener(OnCenterItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept for the snap in onScrollStateChanged, which scrolls through it.
        recyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        // The index becomes the offset; the next fill wraps or clamps it.
        offset = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Moves at once, as scrollToPosition does.
        scrollToPosition(position);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || itemWidth == 0) {
            return 0;
        }
        // Example: itemWidth 200 and dx 50 move offset by 0.25.
        float next = offset + (float) dx / itemWidth;
        if (!circular) {
            // Clamping makes consumed smaller than dx at either end, which tells RecyclerView the
            // edge is reached; for example, offset 0 with dx -100 consumes 0.
            next = Math.max(0, Math.min(state.getItemCount() - 1, next));
        }
        int consumed = Math.round((next - offset) * itemWidth);
        offset = next;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && itemWidth > 0) {
            // Example: offset 2.3 with itemWidth 200 gives dx = round(-0.3*200) = -60, scrolling
            // back so item 2 is centred. That scroll ends idle again with dx 0, so the snap stops.
            int dx = Math.round((Math.round(offset) - offset) * itemWidth);
            if (dx != 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // Every child is scrapped and laid out anew from offset, so the recycler reuses views that
        // stay on screen.
        detachAndScrapAttachedViews(recycler);
        if (count == 0) {
            removeAndRecycleScrap(recycler);
            return;
        }
        // Circular offsets wrap into [0, count); for example, -0.5 with 5 items becomes 4.5.
        // Otherwise offset is clamped to the first and last index.
        offset = circular ? ((offset % count) + count) % count : Math.max(0, Math.min(count - 1, offset));
        int center = Math.round(offset);
        // A circular row shows each item once, so it takes at most half the items on each side.
        int side = circular ? Math.min(itemsVisible, (count - 1) / 2) : itemsVisible;
        for (int d = -side; d <= side; d++) {
            // In a circular row positions wrap, so with 5 items and centre 4, d = 1 gives item 0;
            // in a plain row, out-of-range positions are skipped.
            int position = circular ? ((center + d) % count + count) % count : center + d;
            if (position < 0 || position >= count) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // The step width is that of the last item placed, so items are expected to share one
            // width.
            itemWidth = width;
            // Signed distance of this slot from the scroll position. It uses center + d rather
            // than the wrapped position, so wrapped items still sit beside the centre.
            float distance = center + d - offset;
            // Example: a 1000 px wide parent, width 200 and distance -1.3 give left = 500 - 260 -
            // 100 = 140.
            int left = Math.round(getWidth() / 2f + distance * width - width / 2f);
            int top = (getHeight() - height) / 2;
            layoutDecorated(child, left, top, left + width, top + height);
            // Each item shrinks by 0.15 per item of distance, down to a floor of 0.5 from about
            // 3.3 items out; distance 1.3 gives 0.805.
            float scale = Math.max(0.5f, 1 - Math.abs(distance) * 0.15f);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        removeAndRecycleScrap(recycler);
        // Rounding can make center equal count, as offset 4.6 with 5 items gives 5, so the modulo
        // maps it back to item 0.
        int centerItem = center % count;
        if (centerItem != centerPosition) {
            centerPosition = centerItem;
            if (listener != null) {
                listener.onCenterItemChanged(centerItem);
            }
        }
    }

    private void removeAndRecycleScrap(RecyclerView.Recycler recycler) {
        // Copied because recycling removes holders from the scrap list while it is being iterated.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    public interface OnCenterItemChangedListener {
        void onCenterItemChanged(int adapterPosition);
    }
}
