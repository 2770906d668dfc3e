/*
 * Turns each gallery row's two stacked images into selection events. The constructor makes this
 * holder the click handler of both ImageViews. onClick passes the holder's adapter position to the
 * shared listener, with true for the top image and false for the bottom one, so a single adapter
 * position covers two pictures.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalrarex.text.ios.ui.message_os13.adapter_os13.GalleryAdapter;
import com.wiser.up.smartsms.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView topImage;
    private ImageView bottomImage;

    private GalleryAdapter.OnSelectionChangedListener listener;

    public GalleryViewHolder(View itemView, GalleryAdapter.OnSelectionChangedListener listener, Context context) {
        super(itemView);
        topImage = itemView.findViewById(R.id.im_item_gallery_top);
        topImage.setOnClickListener(this);
        bottomImage = itemView.findViewById(R.id.im_item_gallery_bottom);
        bottomImage.setOnClickListener(this);
        this.listener = listener;
    }

    public ImageView getTopImage() {
        return topImage;
    }

    public ImageView getBottomImage() {
        return bottomImage;
    }

    @Override
    public void onClick(View v) {
        // Only the two image ids get this listener, so the switch needs no default. The boolean is
        // the only thing that tells apart the two images at one position.
        switch (v.getId()) {
            case R.id.im_item_gallery_top:
                listener.onItemClicked(getAdapterPosition(), true);
                break;
            case R.id.im_item_gallery_bottom:
                listener.onItemClicked(getAdapterPosition(), false);
                break;
        }
    }
}
