/*
 * Installs a click listener on every child as it attaches. Each click compares the child's centre
 * with the RecyclerView's centre to decide between reporting the click and scrolling. The scroll
 * goes through smoothScrollBy, so the layout manager's scrollHorizontallyBy and snap move the
 * item.
 */
package com.zalrarex.text.ios.widget.carousel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes carousel items clickable: a click on the centre item goes to the listener, a click on any
 * other item scrolls it to the centre.
 */
public class CarouselScrollHelper {

    public static void attachTo(final OnCenterItemClickListener listener, final RecyclerView recyclerView,
                                final CarouselLayoutManager layoutManager) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on each attach, so views reused by the recycler get it again; it replaces
                // any click listener the adapter set.
                view.setOnClickListener(v -> {
                    // getLeft and getRight are layout bounds, which scaling does not change, so
                    // this uses the unscaled centre. A positive dx means the item lies right of
                    // centre.
                    int dx = (v.getLeft() + v.getRight()) / 2 - recyclerView.getWidth() / 2;
                    // Example: a 200 px item counts as centred when its centre is within 100 px of
                    // the middle.
                    if (Math.abs(dx) < v.getWidth() / 2) {
                        listener.onCenterItemClicked(recyclerView, layoutManager, v);
                    } else {
                        recyclerView.smoothScrollBy(dx, 0);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static void attach(OnCenterItemClickListener listener, RecyclerView recyclerView,
                              CarouselLayoutManager layoutManager) {
        attachTo(listener, recyclerView, layoutManager);
    }

    public interface OnCenterItemClickListener {
        void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager carouselLayoutManager, View v);
    }
}
