/*
 * Adapter for the settings list. It copies SettingItem rows into items, creates
 * SettingViewHolderOS13 from item_settings, and binds each holder with its row and a dark-mode
 * flag. Taps are reported to an ItemClickListener with the item and its position. Dark mode is
 * decided once, in the constructor, from whether ThemeManager's window color is black, so this
 * adapter does not see later theme changes.
 */
package com.zalrarex.text.ios.ui.settings_os13.adapter_os13;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.viewholder.SettingViewHolderOS13;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class SettingAdapterOS13 extends RecyclerView.Adapter {
    public interface ItemClickListener {
        void onSettingClick(SettingItem settingItem, int pos);
    }
    private boolean darkMode;
    public ArrayList<SettingItem> items = new ArrayList<>();
    private SettingAdapterOS13.ItemClickListener listener;

    public SettingAdapterOS13() {
        // Stable ids come from getItemId, which returns the position, so ids are unique but follow
        // positions rather than items.
        setHasStableIds(true);
        darkMode = ThemeManager.getInstance().getWindowColor() == Color.BLACK;
    }

    /**
     * setListener must be called before any row is tapped, because listener is called here without
     * a null check.
     */
    private void onItemClick(SettingItem item, int pos, View view) {
        listener.onSettingClick(item, pos);
    }

    public SettingViewHolderOS13 createSettingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
        return new SettingViewHolderOS13(view);
    }

    public void setListener(SettingAdapterOS13.ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindSettingViewHolder(SettingViewHolderOS13 settingViewHolder, int pos) {
        SettingItem settingItem = items.get(pos);

        settingViewHolder.bind(settingItem, darkMode);

        // The lambda captures the item and position from bind time, so it reports the row as it
        // was when last bound.
        settingViewHolder.itemView.setOnClickListener(view -> {
            onItemClick(settingItem, pos, view);
        });
    }

    /**
     * A null argument leaves the current rows untouched. Otherwise the contents are copied into
     * items, which replaces the old rows. No notify call is made here, so the caller refreshes the
     * list itself.
     */
    public void setItems(ArrayList<SettingItem> settingItems) {
        if (settingItems != null) {
            items.clear();
            items.addAll(settingItems);
        }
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
        bindSettingViewHolder((SettingViewHolderOS13) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSettingViewHolder(parent, viewType);
    }
}
