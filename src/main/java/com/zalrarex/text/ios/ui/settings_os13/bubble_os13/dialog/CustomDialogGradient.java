/*
 * Shows a four-column grid of gradient swatches in a dialog and forwards taps to the listener
 * given at construction. The constructor binds the list and builds the adapter with colors read
 * from R.array.list_color_gradient_bubble. It then registers the listener on that adapter. The
 * dialog does not close itself when a swatch is picked; that is left to the listener.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.ui.settings_os13.bubble_os13.adapter.GradientBubbleColorAdapter;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class CustomDialogGradient extends Dialog implements View.OnClickListener {
    private Context context;
    @BindView(R.id.recycler_view_bubble_gradient)
    RecyclerView recyclerView;

    private GradientBubbleColorAdapter adapter;
    private GradientBubbleColorAdapter.OnColorClickListener listener;

    public CustomDialogGradient(Context context, GradientBubbleColorAdapter.OnColorClickListener listener) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bubble_gradient);
        ButterKnife.bind(this);
        this.listener = listener;
        setupAdapter();
        bindListener();
        setupBackground();
    }

    private void setupBackground() {
        this.recyclerView.setBackgroundResource(R.drawable.custom_background_white_os13);
    }

    private void setupAdapter() {
        adapter = new GradientBubbleColorAdapter();
        // Four swatches per row. The data is set after the adapter is attached, and setColorPairs
        // refreshes the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        adapter.setColorPairs(loadGradientColors(context));
    }

    private void bindListener() {
        // Must run after setupAdapter, which creates the adapter used here.
        adapter.setListener(listener);
    }

    /**
     * Parses the string array three entries at a time into Integer arrays of three colors each.
     * Example: nine strings give three entries. The length must be a multiple of three, or the
     * last group reads past the end and throws. The adapter reads only the first two colors of
     * each entry.
     */
    ArrayList<Integer[]> loadGradientColors(Context context) {
        final ArrayList<Integer[]> pairs = new ArrayList<>();
        String[] colorArray = context.getResources().getStringArray(R.array.list_color_gradient_bubble);

        for (int i = 0; i < colorArray.length; i += 3) {
            pairs.add(new Integer[]{ Color.parseColor(colorArray[i]), Color.parseColor(colorArray[i+1]), Color.parseColor(colorArray[i+2]) });
        }

        return pairs;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width and wrapped height over a transparent window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
