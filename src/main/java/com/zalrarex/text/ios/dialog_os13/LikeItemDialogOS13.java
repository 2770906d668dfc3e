/*
 * Shows a message again as a floating bubble anchored at a touch point, together with a row of six
 * reaction icons and a menu of copy, delete, other, share, forward and information actions. The
 * constructor inflates and binds the views, then layoutMessage styles the bubble and places it and
 * the reaction bar once the bubble has been measured. After that, setupListeners starts the entry
 * animations and sends every click to onClick. onClick handles copy and share itself, hands the
 * other actions to the ItemActionListener, and then closes the dialog. onCreate runs on show() and
 * makes the window transparent and full screen.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.DimensionUtils;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.wiser.up.smartsms.R;

import java.util.Objects;

public class LikeItemDialogOS13 extends Dialog implements View.OnClickListener {
    /**
     * Must be set through setActionListener before the user can tap anything, because every action
     * except copy and share calls it without a null check.
     */
    private ItemActionListener actionListener;
    @BindView(R.id.relative_copy)
    RelativeLayout relativeCopy;
    @BindView(R.id.relative_delete)
    RelativeLayout relativeDelete;
    @BindView(R.id.relative_other)
    RelativeLayout relativeOther;
    @BindView(R.id.relative_share)
    RelativeLayout relativeShare;
    @BindView(R.id.relative_forward)
    RelativeLayout relativeForward;
    @BindView(R.id.relative_information)
    RelativeLayout relativeInformation;
    @BindView(R.id.linear_reaction)
    LinearLayout linearReaction;
    @BindView(R.id.tv_item_message_sms)
    MessageView txtItemMessageDialog;
    @BindView(R.id.relative_blur)
    LinearLayout relativeBottom;
    @BindView(R.id.relative_touch)
    RelativeLayout relativeTouch;
    @BindView(R.id.img_like)
    ImageView imgLike;
    @BindView(R.id.img_love)
    ImageView imgLove;
    @BindView(R.id.img_unlike)
    ImageView imgUnLike;
    @BindView(R.id.img_haha)
    ImageView imgHaha;
    @BindView(R.id.img_cham)
    ImageView imgCham;
    @BindView(R.id.img_question)
    ImageView imgQuestion;
    @BindView(R.id.txt_copy)
    TextView txtCopy;
    @BindView(R.id.txt_delete)
    TextView txtDelete;
    @BindView(R.id.txt_other)
    TextView txtOther;
    @BindView(R.id.txt_share)
    TextView txtShare;
    @BindView(R.id.txt_info)
    TextView txtInfo;
    @BindView(R.id.txt_forward)
    TextView txtForward;

    /**
     * Screen position the dialog is anchored to: x becomes the bubble's left margin, and y is the
     * base for both top margins.
     */
    private Point touchPoint;
    private Message message;
    private Activity activity;
    /**
     * A value of 1 selects bubble type 1, the inbox text colour and right_margin_sms_you; any
     * other value selects the sent text colour and an 8sdp right margin.
     */
    private int messageSide;
    /**
     * Display height in pixels, set in layoutMessage before the layout listener that reads it can
     * fire.
     */
    private int screenHeight = 0;

    public LikeItemDialogOS13(Context context, Activity activity, Point touchPoint,
                              Message message, int messageSide) {
        super(context);
        // Has to come before setContentView, since Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_like_copy);
        // Fills the @BindView fields; layoutMessage and setupListeners dereference them, so both
        // must run after this.
        ButterKnife.bind(this);
        this.touchPoint = touchPoint;
        this.activity = activity;
        this.message = message;
        this.messageSide = messageSide;
        layoutMessage();
        setupListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // One reaction animation instance is started on all six icons, so they animate in step,
        // while the menu slides in with its own animation.
        Animation animationReaction = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.custom_animation_reaction_os13);
        Animation animation = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.slide_from_below_os13);
        // Any touch on relativeTouch closes the dialog, and returning false leaves the event
        // unconsumed.
        relativeTouch.setOnTouchListener((view, event) -> LikeItemDialogOS13.this.dismissOnTouch(view, event));
        relativeBottom.startAnimation(animation);
        imgLike.startAnimation(animationReaction);
        imgLove.startAnimation(animationReaction);
        imgHaha.startAnimation(animationReaction);
        imgUnLike.startAnimation(animationReaction);
        imgCham.startAnimation(animationReaction);
        imgQuestion.startAnimation(animationReaction);
        imgLike.setOnClickListener(this);
        imgLove.setOnClickListener(this);
        imgHaha.setOnClickListener(this);
        imgUnLike.setOnClickListener(this);
        imgCham.setOnClickListener(this);
        imgQuestion.setOnClickListener(this);
        relativeCopy.setOnClickListener(this);
        relativeDelete.setOnClickListener(this);
        relativeOther.setOnClickListener(this);
        relativeShare.setOnClickListener(this);
        relativeForward.setOnClickListener(this);
        relativeInformation.setOnClickListener(this);
    }

    private boolean dismissOnTouch(View v, MotionEvent event) {
        dismiss();
        return false;
    }

    private void layoutMessage() {
        SharedPrefs prefs = SharedPrefs.getInstance(getContext());
        // -1 when no bubble style was saved; it is passed to getBubbleDrawable as is.
        int bubbleStyle = prefs.getInt("ID_BUBBLE", -1);
        int textYouColor = ThemeManager.getInstance().getInboxTextColor();
        int textIndexColor = ThemeManager.getInstance().getSentTextColor();

        // Only the custom theme recolours the menu, the reaction bar and the six action labels;
        // the radii 16 and 64 go to setRoundedBackground unchanged.
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_CUSTOM)) {
            ThemeManager.getInstance().setRoundedBackground(relativeBottom, ThemeManager.getInstance().getWindowColor(), 16);
            ThemeManager.getInstance().setRoundedBackground(linearReaction, ThemeManager.getInstance().getWindowColor(), 64);
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(), new TextView[]{txtCopy, txtOther, txtDelete, txtForward, txtInfo, txtShare});
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // The full height of the activity's default display, which later caps how low the bubble
        // may sit.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        txtItemMessageDialog.setText(message.getBody());
        RelativeLayout.LayoutParams paramsReaction = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Starting reaction bar position is touch y plus height_below_reaction; the layout
        // listener later either adds the status bar height or shifts it up.
        paramsReaction.topMargin = (int) (touchPoint.y + getContext().getResources().getDimension(R.dimen.height_below_reaction));
        paramsReaction.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = touchPoint.x;
        if (messageSide == 1) {
            txtItemMessageDialog.setBackground(ImageUtils.getBubbleDrawable(getContext(), 1, bubbleStyle, txtItemMessageDialog));
            txtItemMessageDialog.setTextColor(textYouColor);
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.right_margin_sms_you);
        } else {
            // typeMMS 4 gets style 3 with -1 instead of the saved bubble style.
            if (message.getTypeMMS() == 4) {
                txtItemMessageDialog.setBackground(ImageUtils.getBubbleDrawable(getContext(), 3, -1, txtItemMessageDialog));
            } else {
                txtItemMessageDialog.setBackground(ImageUtils.getBubbleDrawable(getContext(), 2, bubbleStyle, txtItemMessageDialog));
            }
            txtItemMessageDialog.setTextColor(textIndexColor);
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(com.intuit.sdp.R.dimen._8sdp);
        }

        txtItemMessageDialog.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass. Waiting for a nonzero height makes
                // sure the bubble has been measured. Removing the listener first makes the
                // adjustment run only once, because setLayoutParams below triggers another pass
                // that would otherwise apply the offsets again.
                if (txtItemMessageDialog.getMeasuredHeight() > 0) {
                    txtItemMessageDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = txtItemMessageDialog.getMeasuredHeight();
                    // section is the lowest top margin at which the bubble still fits: screen
                    // height minus the test dimension minus the bubble's measured height.
                    int section = (int) (screenHeight - getContext().getResources().getDimension(R.dimen.test) - height);
                    layoutParams.topMargin = (int) (touchPoint.y + getContext().getResources().getDimension(R.dimen.height_item_list_message) + getContext().getResources().getDimension(R.dimen.height_below_reaction));
                    // If the message would overlap the bottom menu, move it and the reaction bar up together
                    if (layoutParams.topMargin > section) {
                        // Example: a screen of 2000, test 400 and a bubble of 200 give section
                        // 1400; touch y 1300 with item 100 and below 50 gives 1450, so both move
                        // up by 50, putting the reaction bar at 1300 and the bubble at 1400 before
                        // the status bar is subtracted.
                        paramsReaction.topMargin = paramsReaction.topMargin - (layoutParams.topMargin - section);
                        layoutParams.topMargin = section;
                    } else {
                        // When the bubble fits, both views get the status bar height added. The
                        // next step removes it from the bubble again, so only the reaction bar
                        // ends up offset by the status bar.
                        layoutParams.topMargin = layoutParams.topMargin + DimensionUtils.getStatusBarHeight(getContext());
                        paramsReaction.topMargin = paramsReaction.topMargin + DimensionUtils.getStatusBarHeight(getContext());
                    }
                    // Runs in both branches; in the shifted case the bubble ends at section minus
                    // the status bar height, while the reaction bar keeps its shifted value.
                    layoutParams.topMargin = layoutParams.topMargin - DimensionUtils.getStatusBarHeight(getContext());
                    txtItemMessageDialog.setLayoutParams(layoutParams);
                    linearReaction.setLayoutParams(paramsReaction);
                }
            }
        });
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Listed ids fall through to the dismiss() at the end, except relative_other; any unlisted
        // id returns without closing.
        switch (v.getId()) {
            case R.id.relative_copy:
                // Copies the message body under the label copied; if the clipboard service is
                // missing, the copy is skipped and the dialog still closes.
                ClipData clip = ClipData.newPlainText("copied", message.getBody());
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                break;
            case R.id.relative_delete:
                actionListener.onDelete(message.getId(), message.getTypeMMS());
                break;
            case R.id.relative_other:
                // Closes the dialog before calling onOther and returns, so dismiss() is not
                // reached a second time.
                dismiss();
                actionListener.onOther();
                return;
            case R.id.relative_share:
                // Opens the system share chooser with the body as plain text; a failure to start
                // it is only logged, and the dialog closes anyway.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message.getBody());
                    getContext().startActivity(Intent.createChooser(sendIntent, "Share ..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.relative_forward:
                // Sends the text shown in the bubble, which layoutMessage set from
                // message.getBody().
                actionListener.onForward(txtItemMessageDialog.getText().toString());
                break;
            case R.id.relative_information:
                actionListener.onInfo();
                break;
            case R.id.img_like:
                // Each reaction icon sends its own fixed key with the message id, for example
                // cham_os13 for the cham icon.
                actionListener.onReaction("like", message.getId());
                break;
            case R.id.img_love:
                actionListener.onReaction("love", message.getId());
                break;
            case R.id.img_haha:
                actionListener.onReaction("haha", message.getId());
                break;
            case R.id.img_unlike:
                actionListener.onReaction("unlike", message.getId());
                break;
            case R.id.img_cham:
                actionListener.onReaction("cham_os13", message.getId());
                break;
            case R.id.img_question:
                actionListener.onReaction("question", message.getId());
                break;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Receives the actions the dialog does not carry out itself; each method is called from
     * onClick, on the UI thread.
     */
    public interface ItemActionListener {
        void onReaction(String reaction, long idMessage);

        void onDelete(long id, int typeMMS);

        void onForward(String msgDetail);

        void onInfo();

        void onOther();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the default dialog frame and stretches the window over the whole screen, so the
        // margins from layoutMessage are laid out across the full display.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
