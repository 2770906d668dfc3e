/*
 * Shows a list of sticker image strings in a RecyclerView, loading each into a row's image view
 * with Glide and sending a tapped item, together with the category given at construction, to a
 * StickerPickListener. setListener has to be called before the first tap, because onItemClick
 * calls the listener without a null check.
 */
package com.zalrarex.text.ios.ui.sticker_os13.adapter_os13;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.ui.sticker_os13.FragmentStickerOS13;
import com.zalrarex.text.ios.ui.sticker_os13.adapter_os13.viewholder.StickerHolder;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerHolder> {
    /**
     * The caller's list is kept by reference, so getItemCount reads its current size on each call.
     */
    private ArrayList<String> items;
    private FragmentStickerOS13.StickerPickListener listener;
    private String category;

    public StickerAdapter(ArrayList<String> items, String category) {
        this.items = items;
        this.category = category;
    }

    private void onItemClick(int pos, View v) {
        listener.onStickerPicked(items.get(pos), category);
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_sticker, parent, false);
        return new StickerHolder(view);
    }

    public void setListener(FragmentStickerOS13.StickerPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(items.get(position)).override(100, 100).into(holder.getImgIcon());
        // The click reports the position captured when this row was bound.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
