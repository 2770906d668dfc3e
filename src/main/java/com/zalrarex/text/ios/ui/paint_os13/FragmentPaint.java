/*
 * A drawing panel with seven colour swatches and a MyPaint canvas. Swatch colours come from the
 * list_color_paint string array, and the chosen index is persisted under "choose_color".
 * loadColors, onClick and onActivityResult all share selectedIndex, colorNames and colorViews.
 * Touching the canvas reveals the send and clear icons. Send hands the canvas points and
 * background resource to the PaintListener and then undoes, while clear empties the canvas.
 * onActivityResult reloads the colours only for the request code given to newInstance.
 */
package com.zalrarex.text.ios.ui.paint_os13;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.widget.paint.MyPaint;
import com.zalrarex.text.ios.widget.paint.PaintPath;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class FragmentPaint extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.im_clear_paint)
    ImageView imClearPaint;
    @BindView(R.id.im_paint_top)
    ImageView imBigPaint;
    @BindView(R.id.view_fragment_paint)
    MyPaint myPaint;
    @BindView(R.id.im_paint_sent)
    ImageView imSentTabMedia;
    private PaintListener listener;
    private int requestCode;
    private SharedPrefs preferences;
    private int selectedIndex;
    private FragmentActivity activity;
    /**
     * Index i of colorButtonIds, colorViews and colorNames all refer to the same swatch. The loops
     * index colorNames up to 6, so the string array must have at least seven entries.
     */
    private int[] colorButtonIds = new int[]{R.id.rb_red, R.id.rb_blue, R.id.rb_orange, R.id.rb_green, R.id.rb_yellow, R.id.rb_pink, R.id.rb_white};
    private ImageView[] colorViews = new ImageView[7];
    /**
     * Filled by loadColors from resources, each entry being a string that Color.parseColor
     * accepts.
     */
    private String[] colorNames;

    public static FragmentPaint newInstance(PaintListener paintListener, int requestCode) {
        FragmentPaint fragmentPaint = new FragmentPaint();
        fragmentPaint.setListener(paintListener);
        fragmentPaint.setRequestCode(requestCode);
        return fragmentPaint;
    }

    /**
     * Requires a listener set through newInstance or setListener before the canvas reports a mode
     * change.
     */
    private void notifyPaintModeChanged(boolean enabled) {
        this.listener.onPaintModeChanged(enabled);
    }

    private void loadColors() {
        this.colorNames = getResources().getStringArray(R.array.list_color_paint);
        // Defaults to index 0, the first colour. A stored index outside the colour array throws on
        // the next line.
        this.selectedIndex = this.preferences.getInt("choose_color", 0);
        this.myPaint.setColor(Color.parseColor(this.colorNames[this.selectedIndex]));
        // The selected swatch is drawn as an outlined ring and every other swatch as a filled
        // oval.
        for (int i = 0; i < this.colorButtonIds.length; i++) {
            if (this.selectedIndex == i) {
                this.colorViews[i].setImageDrawable(createSelectedDrawable(this.colorNames[i]));
            } else {
                this.colorViews[i].setImageDrawable(createColorDrawable(this.colorNames[i]));
            }
        }
    }

    /**
     * A filled oval in the given colour, size_pick_paint wide and high.
     */
    private GradientDrawable createColorDrawable(String colorName) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Color.parseColor(colorName));
        gradientDrawable.setSize((int) getResources().getDimension(R.dimen.size_pick_paint), (int) getResources().getDimension(R.dimen.size_pick_paint));
        return gradientDrawable;
    }

    /**
     * Sets only a stroke of width size_chosse_paint and no fill colour, so the selected swatch
     * shows as a coloured ring of the same size as the others.
     */
    private GradientDrawable createSelectedDrawable(String colorName) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.size_chosse_paint), Color.parseColor(colorName));
        gradientDrawable.setSize((int) getResources().getDimension(R.dimen.size_pick_paint), (int) getResources().getDimension(R.dimen.size_pick_paint));
        return gradientDrawable;
    }

    private void showSendControls() {
        // Once a stroke is drawn, send and clear appear and the big paint icon hides.
        this.imSentTabMedia.setVisibility(View.VISIBLE);
        this.imClearPaint.setVisibility(View.VISIBLE);
        this.imBigPaint.setVisibility(View.GONE);
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        this.activity = getActivity();
        this.preferences = SharedPrefs.getInstance(this.activity);
        // Each swatch view is looked up in the fragment's root view and routed to onClick.
        // getView() must be non-null at this point.
        for (int i = 0; i < this.colorButtonIds.length; i++) {
            assert getView() != null;
            this.colorViews[i] = getView().findViewById(this.colorButtonIds[i]);
            this.colorViews[i].setOnClickListener(this);
        }
        loadColors();
        for (int i = 0; i < this.colorButtonIds.length; i++) {
            if (this.selectedIndex != i) {
                this.colorViews[i].setImageDrawable(createColorDrawable(this.colorNames[i]));
            } else {
                this.colorViews[i].setImageDrawable(createSelectedDrawable(this.colorNames[i]));
            }
        }
        // The first touch on the canvas reveals the send and clear icons.
        this.myPaint.touchStartListener = () -> showSendControls();
        // The canvas's paint-mode changes are forwarded to the listener through
        // notifyPaintModeChanged.
        this.myPaint.setOnPaint(enabled -> notifyPaintModeChanged(enabled));
    }

    @Override
    public void loadData() {
        this.imBigPaint.setOnClickListener(this);
        this.imSentTabMedia.setOnClickListener(this);
        this.imClearPaint.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paint;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The clear icon is handled in the else branch, and every other id goes through the
        // switch.
        if (id != R.id.im_clear_paint) {
            switch (id) {
                case R.id.im_paint_sent:
                    // The listener receives the canvas's current points list and background
                    // resource. The canvas then undoes, and the icons return to their initial
                    // state with only the big paint icon visible.
                    this.listener.onPaintSent(this.myPaint.points, this.myPaint.backgroundRes);
                    this.myPaint.undo();
                    this.imBigPaint.setVisibility(View.VISIBLE);
                    this.imSentTabMedia.setVisibility(View.GONE);
                    this.imClearPaint.setVisibility(View.GONE);
                    break;
                // A click on the big paint icon is received but does nothing.
                case R.id.im_paint_top:
                    break;
                default:
                    // Any other id is treated as a swatch. The previously selected swatch is
                    // redrawn as a plain fill first, then the loop finds the clicked swatch and
                    // makes it the selection.
                    this.colorViews[this.selectedIndex].setImageDrawable(createColorDrawable(this.colorNames[this.selectedIndex]));
                    for (int i = 0; i < this.colorButtonIds.length; i++) {
                        if (view.getId() == this.colorButtonIds[i]) {
                            this.selectedIndex = i;
                            // Persisting the index lets loadColors restore the same colour the
                            // next time it runs.
                            this.preferences.putInt("choose_color", this.selectedIndex);
                            this.colorViews[i].setImageDrawable(createSelectedDrawable(this.colorNames[i]));
                            this.myPaint.setColor(Color.parseColor(this.colorNames[i]));

                            break;
                        }
                    }
                    break;
            }
        } else {
            // Clearing wipes the strokes, resets the background to 0 and nulls the point array,
            // then restores the initial icon state.
            this.myPaint.clear();
            this.myPaint.setBackground(0);
            this.myPaint.setArrPointPaint(null);
            this.imClearPaint.setVisibility(View.GONE);
            this.imSentTabMedia.setVisibility(View.GONE);
            this.imBigPaint.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(PaintListener paintListener) {
        this.listener = paintListener;
    }

    /**
     * Compared against the incoming request code in onActivityResult.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Colours reload only for this fragment's request code with non-null data.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == this.requestCode) {
            loadColors();
        }
    }

    /**
     * Implemented by the host to receive sent drawings and paint-mode changes.
     */
    public interface PaintListener {
        void onPaintSent(ArrayList<PaintPath> points, int backgroundRes);

        void onPaintModeChanged(boolean enabled);
    }
}
