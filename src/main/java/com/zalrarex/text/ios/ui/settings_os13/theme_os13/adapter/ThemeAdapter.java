/*
 * Lists local themes in a RecyclerView, one row per item. onCreateViewHolder inflates a row whose
 * ViewHolder binds its views and tints the name with the subtitle colour. onBindViewHolder hands
 * the item at that position to bindTheme and sets a click handler that reports the item and
 * position to the listener. setItems replaces the list contents but notifies nothing, so the
 * caller must call a notify method afterwards before rows change. A row click calls the listener,
 * so it must be set before rows can be clicked.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.ThemeItem;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * The adapter's own list: setItems copies into it, and rows read from it by position.
     */
    private ArrayList<ThemeItem> items = new ArrayList<>();

    public ThemeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // With stable ids on, RecyclerView keys rows by getItemId, which returns the row position
        // here.
        setHasStableIds(true);
    }

    private void notifyItemClicked(ThemeItem themeFile, int position, View view) {
        listener.onItemClick(themeFile, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_theme_file, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        final ThemeItem themeFile = items.get(position);
        holder.bindTheme(themeFile);
        // The lambda captures position at bind time, so the listener gets the index the row had
        // when it was last bound.
        holder.itemView.setOnClickListener(v -> notifyItemClicked(themeFile, position, v));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the current items are kept. Because the contents are copied,
     * later adds or removes on the caller's list do not reach the adapter.
     */
    public void setItems(ArrayList<ThemeItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public interface ItemClickListener {
        void onItemClick(ThemeItem themeFile, int position);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_theme_name)
        TextView nameTheme;
        @BindView(R.id.image_thumb)
        ImageView imageTheme;
        @BindView(R.id.tick)
        ImageView imageTick;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The name colour is set once per created holder, not on each bind, so a recycled row
            // keeps the colour it got at creation.
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getSubtitleColor(), new TextView[]{nameTheme});
        }

        public void bindTheme(ThemeItem themeFile) {
            try {
                // Underscores show as spaces, e.g. "Dark_Blue" is shown as "Dark Blue".
                nameTheme.setText(themeFile.getName().replace("_", " "));
                // Downloaded themes read their thumbnail from THEME_FOLDER plus the folder name,
                // and the others from the bundled assets under themes/. Both loads skip Glide's
                // disk and memory caches, so a thumbnail rewritten at the same path is read fresh.
                if (themeFile.isDownloaded()) {
                    String path = AppConstants.THEME_FOLDER + themeFile.getFolderName() + "/thumb_theme.png";
                    Glide.with(context).load(path).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageTheme);
                } else {
                    String path = "file:///android_asset/themes/" + themeFile.getFolderName() + "/thumb_theme.png";
                    Glide.with(context).load(path).asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageTheme);
                }
                // The tick shows only on the row whose folder name equals the current theme name.
                imageTick.setVisibility(themeFile.getFolderName().equals(ThemeManager.getInstance().getThemeName()) ? View.VISIBLE : View.GONE);
            } catch (Exception ex) {
                // Any failure, such as a null name or folder name, is printed, and views not yet
                // set keep what they showed for an earlier item.
                ex.printStackTrace();
            }
        }
    }
}
