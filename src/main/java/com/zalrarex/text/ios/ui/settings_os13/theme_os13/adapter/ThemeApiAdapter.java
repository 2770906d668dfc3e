/*
 * Shows themes from an API response as rows. Each created ViewHolder binds its views and tints the
 * name and download count. bindItem fills in the name, the download count, a new or hot badge and
 * a thumbnail loaded through ImageUtils, then sets a click handler that passes the theme and its
 * position to the listener. setItems copies a new list and calls notifyDataSetChanged, so the rows
 * redraw at once. The listener is called on each click, so it must be set before rows can be
 * clicked.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.api.model.ThemeApiResponse;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ThemeApiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * Rows read from this list by position, and setItems replaces its contents.
     */
    private ArrayList<ThemeApiResponse.Theme> items = new ArrayList<>();

    public ThemeApiAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the previous items are kept. Otherwise the items are copied and
     * the rows are bound again.
     */
    public void setItems(ArrayList<ThemeApiResponse.Theme> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_theme_api, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(ViewHolder holder, final int position) {
        final ThemeApiResponse.Theme theme = items.get(position);
        // Underscores in the name are shown as spaces.
        holder.nameTheme.setText(theme.getName().replace("_", " "));
        // Appending an empty string turns the download count into text before it is set.
        holder.txtDownloads.setText(theme.getDownloads() + "");
        // Status "1" shows the "new" badge and "2" shows the "hot" badge. Any other value hides
        // both, so a recycled row drops the badge of its previous theme.
        holder.imageStateNew.setVisibility(theme.getStatus().equals("1") ? View.VISIBLE : View.GONE);
        holder.imageStateHot.setVisibility(theme.getStatus().equals("2") ? View.VISIBLE : View.GONE);
        ImageUtils.loadImage(context, theme.getThumbnail(), holder.imageTheme);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when the row was bound, so it is the
                // index the row had at that time.
                listener.onItemClick(theme, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position. Stable ids are not turned on in this adapter, so RecyclerView
        // does not key rows by it.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface ItemClickListener {
        void onItemClick(ThemeApiResponse.Theme theme, int position);
    }

    /**
     * Holds the five views of one row. ButterKnife fills them through the generated binding during
     * the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_theme_name)
        TextView nameTheme;
        @BindView(R.id.image_thumb)
        ImageView imageTheme;
        @BindView(R.id.txt_downloads)
        TextView txtDownloads;
        @BindView(R.id.image_state_new)
        GifImageView imageStateNew;
        @BindView(R.id.image_state_hot)
        GifImageView imageStateHot;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The name and download count get the subtitle colour once per created holder.
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getSubtitleColor(), new TextView[]{nameTheme, txtDownloads});
        }
    }
}
