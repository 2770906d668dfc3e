/*
 * Reports clicks on the header row's camera and gallery layouts to the shared selection listener.
 * The holder's position goes along with true for the camera and false otherwise. titleLayout is
 * public so the adapter can reach it directly.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrarex.text.ios.ui.message_os13.adapter_os13.GalleryAdapter;
import com.wiser.up.smartsms.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public LinearLayout titleLayout;

    private GalleryAdapter.OnSelectionChangedListener listener;

    public HeaderViewHolder(View itemView, GalleryAdapter.OnSelectionChangedListener listener) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.layout_title_media);
        this.listener = listener;
        RelativeLayout layoutCamera = itemView.findViewById(R.id.rl_header_camera);
        layoutCamera.setOnClickListener(this);

        RelativeLayout layoutGallery = itemView.findViewById(R.id.rl_header_gallery);
        layoutGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the camera and gallery layouts are given this listener, so the else branch stands
        // for the gallery layout.
        if (v.getId() == R.id.rl_header_camera) {
            listener.onItemClicked(getAdapterPosition(), true);
        } else {
            listener.onItemClicked(getAdapterPosition(), false);
        }
    }
}
