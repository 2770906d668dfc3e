/*
 * Shows a list of SoundItem rows and puts a tick on the row whose sound resource equals
 * selectedId. setItems replaces the list and redraws it. Each bind sets the row's name, the theme
 * text color, the tick visibility and a click handler. A click makes that item's sound resource
 * the new selection, reports it to the listener, saves it under KEY_SOUND_RESOURCE and redraws
 * every row so the tick moves. setListener must be called before any row can be clicked, because
 * onSoundClicked calls the listener directly.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.SoundItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class SoundAdapter extends RecyclerView.Adapter {
    /**
     * Sound resource of the chosen item. Each item's getSoundResource is compared with it to
     * decide where the tick shows.
     */
    private int selectedId;
    private ArrayList<SoundItem> items = new ArrayList<>();
    private OnSoundSelectedListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_tick)
        ImageView imageTick;
        @BindView(R.id.txt_title_sound)
        TextView txtSound;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SoundItem soundItem) {
            txtSound.setText(soundItem.getName());
        }
    }

    public interface OnSoundSelectedListener {
        void onSoundSelected(SoundItem soundItem, int position);
    }

    public SoundAdapter(int selectedId) {
        this.selectedId = selectedId;
        setHasStableIds(true);
    }

    private void onSoundClicked(SoundItem item, int position, View view) {
        selectedId = item.getSoundResource();
        listener.onSoundSelected(item, position);
        SharedPrefs.getInstance(view.getContext()).put("KEY_SOUND_RESOURCE", selectedId);
        // A full redraw is needed because the previously ticked row's position is not tracked;
        // repainting every row removes the old tick and shows the new one.
        notifyDataSetChanged();
    }

    public SoundAdapter.ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_sound, viewGroup, false);
        return new SoundAdapter.ViewHolder(itemView);
    }

    public void bindViewHolder(SoundAdapter.ViewHolder viewHolder, int position) {
        SoundItem item = this.items.get(position);
        viewHolder.bind(item);
        viewHolder.txtSound.setTextColor(ThemeManager.getInstance().getTextColor());
        // A row is ticked only when its resource equals selectedId. If two items share that
        // resource, both are ticked; if no item matches, no row is.
        viewHolder.imageTick.setVisibility(
                selectedId == item.getSoundResource() ? View.VISIBLE : View.GONE);

        viewHolder.itemView.setOnClickListener(view -> onSoundClicked(item, position, view));
    }

    public void setListener(OnSoundSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<SoundItem> sounds) {
        // A null list is ignored and the current rows stay. A non-null list, even an empty one,
        // replaces them.
        if (sounds != null) {
            this.items.clear();
            this.items.addAll(sounds);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        bindViewHolder((SoundAdapter.ViewHolder) holder,
                position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup,
                viewType);
    }
}
