/*
 * RecyclerView adapter that shows one circular color swatch for each color string in the list it
 * is given. onCreateViewHolder inflates item_bubble_color, and the holder's constructor binds its
 * image view with ButterKnife. onBindViewHolder passes the position to the holder, which fills the
 * image with that entry's solid color. The constructor keeps the caller's list itself, not a copy,
 * and the item count follows its size.
 */
package com.zalrarex.text.ios.ui.settings_os13.adapter_os13;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BubbleColorAdapterOS13 extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private ArrayList<String> colors;
    private Context context;
    public BubbleColorAdapterOS13(Context context, ArrayList<String> colors) {
        this.context = context;
        this.colors = colors;
        this.inflater = LayoutInflater.from(context);

    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_bubble_color, parent, false));
    }

    public void bindHolder(Holder holder, @SuppressLint("RecyclerView") int position) {
        holder.bindColor(position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return
                createHolder(parent, viewType);
    }

    /**
     * An inner, non-static class, so bindColor can read the enclosing adapter's colors list
     * directly.
     */
    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_color)
        CircleImageView imgColor;

        Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindColor(int position) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and some color names, and throws
            // IllegalArgumentException otherwise, so every entry must use one of those forms. For
            // example, "#FF0000" becomes an opaque red swatch.
            imgColor.setImageDrawable(new ColorDrawable(Color.parseColor(colors.get(position))));
        }
    }

}
