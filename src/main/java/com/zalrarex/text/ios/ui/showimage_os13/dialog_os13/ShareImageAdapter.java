/*
 * Shows share targets as rows with an icon and a label, and reports taps to one ItemClickListener.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder. Each
 * ImageViewHolder looks up its views once and reuses them on every bind. The adapter holds the
 * list it was given by reference.
 */
package com.zalrarex.text.ios.ui.showimage_os13.dialog_os13;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.text.ios.model.ShareTarget;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class ShareImageAdapter extends RecyclerView.Adapter {
    private ArrayList<ShareTarget> items;
    private ItemClickListener itemClickListener;

    public ShareImageAdapter(ArrayList<ShareTarget> items) {
        this.items = items;
    }

    public ShareImageAdapter.ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot set to false because RecyclerView attaches item
        // views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_image, parent, false);
        return new ShareImageAdapter.ImageViewHolder(itemView);
    }

    /**
     * Link the adapter with its listener
     *
     * @param itemClickListener Its listener
     */
    public void setItemClickListener(ShareImageAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Binds the holder and set a listener
     *
     * @param holder Its holder
     * @param position Its position
     */
    public void bindHolder(ShareImageAdapter.ImageViewHolder holder, final int position) {
        holder.bind(items.get(position));
        // A new click listener is set on every bind. A recycled row therefore reports the item at
        // the position it was most recently bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and it returns
        // ImageViewHolder.
        bindHolder((ShareImageAdapter.ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ItemClickListener {
        void onItemClick(ShareTarget share);
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.img_icon_app);
            this.name = itemView.findViewById(R.id.txt_name_app);
        }

        public void bind(ShareTarget share) {
            this.icon.setImageDrawable(share.getIcon());
            this.name.setText(share.getLabel());
        }
    }
}
