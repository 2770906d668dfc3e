/*
 * Shows two-color gradient swatches in a RecyclerView and reports a tapped swatch to a listener.
 * setItems copies the caller's list and asks for a refresh. The RecyclerView then calls
 * onCreateViewHolder, which inflates the row layout, and onBindViewHolder, which turns each
 * Integer[] entry into an int[] pair, paints it on the holder and attaches a click handler. The
 * first row also shows the gallery icon. A click goes through dispatchClick to the
 * ItemClickListener set by setListener.
 */
package com.zalrarex.text.ios.ui.settings_os13.background_os13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.utils.ImageUtils;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class GradientColorAdapter extends RecyclerView.Adapter<GradientColorAdapter.GradientViewHolder> {

    /**
     * The adapter's own list: setItems refills it in place, so the reference never changes.
     */
    private ArrayList<Integer[]> items = new ArrayList<>();

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the contents are copied, so later
     * changes to the caller's list do not reach the adapter until setItems runs again.
     */
    public void setItems(ArrayList<Integer[]> items) {
        if (items != null) {
            this.items.clear();

            this.items.addAll(items);

            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

   /**
    * attachToRoot is false because the RecyclerView adds the row to the parent itself.
    */
   public GradientViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gradient_color, parent, false);

        return new GradientViewHolder(itemView);
    }

    public void bindItem(GradientViewHolder holder, int position) {
        Integer[] colors = items.get(position);
        // Only the first two values are unboxed and used, so each entry needs at least two
        // non-null numbers; for example {a, b, c} draws a gradient from a to b.
        final int[] intColor = {colors[0], colors[1]};

        holder.bindState(intColor, position);

        // The lambda captures the colors and position at bind time, and a rebind replaces it, so a
        // recycled row always reports its current item.
        holder.itemView.setOnClickListener(view -> dispatchClick(intColor, position, view));
    }

    private void dispatchClick(int[] color, int position, View view) {
        // setListener has to be called before any row can be tapped.
        listener.onColorClick(color, position);
    }

    public class GradientViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_gradient_color)
        ImageView imgGradientColor;
        @BindView(R.id.img_gallery)
        ImageView imgGallery;

        public GradientViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindState(int[] color, int position) {

            // Only row 0 shows the gallery overlay; every other row hides it with GONE, so a
            // recycled first-row view does not keep the icon.
            if (position == 0) {
                imgGallery.setVisibility(View.VISIBLE);
            } else {
                imgGallery.setVisibility(View.GONE);
            }
            // The swatch background is built from the pair and the target view by ImageUtils.
            imgGradientColor.setBackground(ImageUtils.createGradientDrawable(color, imgGradientColor));
        }
    }

    public interface ItemClickListener {
        public void onColorClick(int[] color, int position);
    }

}
