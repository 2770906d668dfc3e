/*
 * Turns a list of color arrays into swatch rows, each painted as a gradient from the first two
 * colors of its entry. Tapping a row hands those two colors and the row position to the registered
 * OnColorClickListener. The RecyclerView create and bind callbacks delegate to inflateViewHolder
 * and bindViewHolder, and setColorPairs replaces the data and refreshes every row.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class GradientBubbleColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Owned list of entries; only setColorPairs changes it, so later edits to the caller's list do
   * not reach the rows.
   */
  private ArrayList<Integer[]> colorPairs = new ArrayList<>();
  private OnColorClickListener listener;

  /**
   * Forwards the colors and position to the listener, which must be set with setListener before
   * any row is tapped.
   */
  private void notifyColorSelected(int[] colors, int position,View view) {
    listener.onColorClick(colors, position);
  }

  public ViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_gradient_bubble, viewGroup, false);
    return new ViewHolder(itemView);
  }

  public void bindViewHolder(ViewHolder viewHolder, int position) {
    // Entries may hold more than two colors; only indexes 0 and 1 are read, and unboxing throws if
    // either is null.
    final Integer[] item = colorPairs.get(position);
    final int[] listColor = new int[]{item[0], item[1]};
    viewHolder.bindColors(listColor);
    // The handler captures the position given at bind time, and that value is what reaches the
    // listener.
    viewHolder.itemView.setOnClickListener(view -> {
      notifyColorSelected(listColor, position, view);
    });
  }

  public void setListener(OnColorClickListener listener) {
    this.listener = listener;
  }

  public void setColorPairs(ArrayList<Integer[]> colorPairs) {
    // A null list is ignored and the current rows stay.
    if (colorPairs != null) {
      this.colorPairs.clear();
      this.colorPairs.addAll(colorPairs);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return colorPairs.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((ViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return inflateViewHolder(viewGroup, viewType);
  }

  public interface OnColorClickListener {
    void onColorClick(int[] colors, int position);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.view_gradient_bubble) ImageView viewGradientBubble;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindColors(int[] colors) {
      ThemeManager.getInstance().setGradientBackground(viewGradientBubble, colors);
    }
  }
}
