/*
 * Supplies RecyclerView rows for a gallery grid, where null entries in the list become header rows
 * and other entries become image cells. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder uses Glide to load each cell's image files:
 * always the top image, and the bottom image only when a thumbnail path exists. A header row gets
 * the color read in the constructor, but only while no background preference is stored. Both
 * holder kinds receive the same listener, which reports clicks.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder.GalleryViewHolder;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder.HeaderViewHolder;
import com.wiser.up.smartsms.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GalleryItem> items;
    private int bgColor;
    private Context context;
    private OnSelectionChangedListener listener;

    public GalleryAdapter(Context context, ArrayList<GalleryItem> items, OnSelectionChangedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The color is read and parsed once, so later changes to the stored preference only show
        // in a new adapter; Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        bgColor = Color.parseColor(SharedPrefs.getInstance(context).getString(AppConstants.KEY_COLOR, "#7dd1d6dc"));
        // Stable ids come from getItemId, which returns the position itself, so an item's id
        // changes whenever items before it are added or removed.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // a null entry stands for the header
        if (items.get(position) == null) {
            // Type 0 is the header and 1 the image cell, and these values must match the viewType
            // check in onCreateViewHolder.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryViewHolder) {

            GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;
            // Non-header items must have a path, or new File throws on null.
            Glide.with(context).load(Uri.fromFile(new File(items.get(position).path))).placeholder(-1).into(galleryHolder.getTopImage());


            // Setting the visibility on both branches matters because a recycled holder may still
            // show the bottom image from an earlier row.
            if (items.get(position).thumbnailPath != null) {
                galleryHolder.getBottomImage().setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.fromFile(new File(items.get(position).thumbnailPath))).placeholder(-1).into(galleryHolder.getBottomImage());
            } else {
                galleryHolder.getBottomImage().setVisibility(View.GONE);
            }


        } else if (holder instanceof HeaderViewHolder) {
            // With a background preference stored, the header keeps whatever color its layout or a
            // previous bind gave it.
            if (SharedPrefs.getInstance(context).getString(AppConstants.KEY_BACKGROUND, "").equals("")) {
                ((HeaderViewHolder) holder).titleLayout.setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 1 falls through to the header layout.
        if (viewType == 1) {
            View view =
                    layoutInflater.inflate(R.layout.item_girdview_gallery, parent, false);
            viewHolder = new GalleryViewHolder(view, listener, context);
        } else {
            View view =
                    layoutInflater.inflate(R.layout.header_girdview, parent, false);
            viewHolder = new HeaderViewHolder(view, listener);
        }
        return viewHolder;
    }

    /**
     * Passed to both holder kinds; a click reports the adapter position and whether the item
     * counts as a photo.
     */
    public interface OnSelectionChangedListener {
        void onItemClicked(int position, boolean isPhoto);
    }
}
