/*
 * Shows a list of font names in a RecyclerView, one row per string, and reports a tapped row's
 * name to a listener. setFonts copies names into the adapter's own list, which getItemCount and
 * every bind read. setTextColor changes the color all rows use, and both setters trigger a full
 * rebind. onCreateViewHolder and onBindViewHolder only forward to inflateHolder and bindHolder. A
 * listener must be set before any row is tapped, because the click path calls it directly.
 */
package com.zalrarex.text.ios.ui.settings_os13.font_os13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wiser.up.smartsms.R;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private List<String> fonts = new ArrayList<>();
    private FontClickListener listener;
    /**
     * Rows use this value until setTextColor is called.
     */
    private int textColor = 0;

    private void notifyFontClicked(String font, View view) {
        listener.onFontClicked(font);
    }

    public FontAdapter.FontViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_font, viewGroup, false));
    }

    public void setTextColor(int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }

    public void bindHolder(FontAdapter.FontViewHolder fontViewHolder, int position) {
        String font = fonts.get(position);
        fontViewHolder.setName(font);
        fontViewHolder.txtNameLeft.setTextColor(textColor);
        // Each bind replaces the row's click listener, so a tap reports the font string captured
        // at that holder's latest bind.
        fontViewHolder.itemView.setOnClickListener(view -> notifyFontClicked(font, view));
    }

    public void setListener(FontAdapter.FontClickListener listener) {
        this.listener = listener;
    }

    public void setFonts(List<String> fonts) {
        // A null list is ignored and the current names stay. Otherwise the contents are copied, so
        // later changes to the caller's list reach the adapter only through another setFonts call.
        if (fonts != null) {
            this.fonts.clear();
            this.fonts.addAll(fonts);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public interface FontClickListener {

        void onFontClicked(String name);
    }

    /**
     * The holder is an inner, non-static class so its constructor can read the adapter's
     * textColor.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_nameLeft)
        TextView txtNameLeft;

        FontViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The color is taken from the adapter when the holder is created, and again on each bind.
            txtNameLeft.setTextColor(textColor);
        }

        public void setName(String name) {
            txtNameLeft.setText(name);
        }
    }
}
