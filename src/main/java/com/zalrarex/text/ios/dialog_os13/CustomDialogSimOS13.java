/*
 * A dialog for choosing between two SIM slots. The constructor inflates and binds the layout,
 * stores the listener and wires the click handlers. A click on a SIM row saves that slot index
 * under AppConstants.KEY_SIM_SLOT, passes the same index to the listener and closes the dialog.
 * The cancel text and the touch area only close it.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.wiser.up.smartsms.R;

public class CustomDialogSimOS13 extends Dialog{

    @BindView (R.id.relative_sim_1)
    RelativeLayout relativeSim1;
    @BindView (R.id.relative_sim_2)
    RelativeLayout relativeSim2;
    @BindView (R.id.txt_cancel_dialog)
    TextView txtCancelDialog;
    @BindView (R.id.relative_blur)
    RelativeLayout relativeBackground;
    @BindView(R.id.view_1)
    View view;
    @BindView(R.id.relative_touch)
    RelativeLayout rlTouch;


    /**
     * Called on either SIM row without a null check, so callers must supply one.
     */
    private SimClickListener listener;

    public CustomDialogSimOS13(Context context, SimClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sim);
        ButterKnife.bind(this);
        this.listener = listener;

        bindTexts();
        bindListeners();
        onSetupHook();
    }

    private void onSetupHook() {
    }

    private void dismissOnTouch(View view) {
        dismiss();
    }


    /**
     * whichSim is 0 for the first row and 1 for the second, the same index that is saved in
     * preferences.
     */
    public interface SimClickListener {
        void onClick(int whichSim);
    }


    private void bindTexts() {

    }


    private void dismissOnCancel(View view) {
        dismiss();
    }

    private void bindListeners() {
        relativeSim1.setOnClickListener(view -> onSimOneClicked(view));
        relativeSim2.setOnClickListener(view -> onSimTwoClicked(view));
        txtCancelDialog.setOnClickListener(view -> dismissOnCancel(view));
        rlTouch.setOnClickListener(view -> dismissOnTouch(view));
    }

    private void onSimTwoClicked(View view) {
        // Remember the chosen SIM slot
        SharedPrefs.getInstance(getContext()).putInt(AppConstants.KEY_SIM_SLOT,1);
        listener.onClick(1);
        dismiss();
    }

    /**
     * Slot 0 is written to preferences before the listener runs and the dialog closes.
     */
    private void onSimOneClicked(View view) {
        SharedPrefs.getInstance(getContext()).putInt(AppConstants.KEY_SIM_SLOT,0);
        listener.onClick(0);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen transparent window leaves only the layout's views drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

}
