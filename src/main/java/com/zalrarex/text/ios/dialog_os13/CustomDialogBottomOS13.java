/*
 * A confirmation dialog with a message and a yes row. The constructor inflates the layout, binds
 * the views, stores the listener and both texts, fills the texts and wires the listeners, in that
 * order. The yes row reports to the listener and then closes the dialog. The cancel text and the
 * touch area only close it. onCreate turns the window into a transparent full-screen surface.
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

import com.wiser.up.smartsms.R;

public class CustomDialogBottomOS13 extends Dialog{

    @BindView (R.id.relative_delete)
    RelativeLayout relativeDelete;
    @BindView (R.id.txt_cancel_dialog)
    TextView txtCancelDialog;
    @BindView (R.id.relative_blur)
    RelativeLayout relativeBackground;
    @BindView(R.id.txt_yes)
    TextView txtYes;
    @BindView(R.id.txt_message)
    TextView txtMessage;
    @BindView(R.id.view_1)
    View view;
    @BindView(R.id.relative_touch)
    RelativeLayout rlTouch;


    /**
     * Called on a yes click without a null check, so callers must pass a listener.
     */
    private YesClickListener listener;
    private String message;
    private String yesText;

    public CustomDialogBottomOS13(Context context, YesClickListener listener, String message, String yesText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view has to be set before ButterKnife.bind, which looks up the views in it.
        setContentView(R.layout.custom_dialog_bottom);
        ButterKnife.bind(this);
        this.listener = listener;
        this.message = message;
        this.yesText = yesText;

        // Runs after the fields are assigned, since bindTexts reads message and yesText.
        bindTexts();
        bindListeners();
        setupExtras();
    }

    private void setupExtras() {

    }

    private void dismissOnTouch(View view) {
        dismiss();
    }


    public interface YesClickListener {
        void onClickYes();
    }


    private void bindTexts() {
        txtMessage.setText(message);
        txtYes.setText(yesText);
    }

    private void dismissOnCancel(View view) {
        dismiss();
    }

    private void bindListeners() {
        relativeDelete.setOnClickListener(view -> onYesClicked(view));
        txtCancelDialog.setOnClickListener(view -> dismissOnCancel(view));
        rlTouch.setOnClickListener(view -> dismissOnTouch(view));
    }

    /**
     * The listener runs before the dialog is dismissed.
     */
    private void onYesClicked(View view) {
        listener.onClickYes();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT on both axes makes the window fill the screen, and the transparent
        // background leaves only the layout's own views visible.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
