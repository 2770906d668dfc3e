/*
 * A blurred-background dialog fragment that shows one contact's avatar and name, with call,
 * message and edit actions. newInstance stores the Conversation, and onCreateDialog inflates the
 * layout, binds the views and calls updateContent to theme and fill them before the window is set
 * up. Clicks on the three action rows all go through onClick. Call dials the stored number, edit
 * opens the contact detail screen on the host activity, and message is passed to the registered
 * listener. After each of these the dialog dismisses itself. The blur strength comes from the two
 * values this class supplies to BlurDialogBase.
 */
package com.zalrarex.text.ios.dialog_os13;

import lib.blur.dialog.fragment.BlurDialogBase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.ui.info_os13.FragmentDetailContactOS13;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.widget.view.AvatarView;
import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarDialogBlurOS13 extends BlurDialogBase implements View.OnClickListener {

    @BindView (R.id.view_blur)
    View view1;
    @BindView (R.id.view_blur1)
    View view2;
    @BindView(R.id.img_avatar)
    CircleImageView imageView;
    @BindView (R.id.relative_call)
    RelativeLayout relativeCall;
    @BindView (R.id.relative_message)
    RelativeLayout relativeMessage;
    @BindView (R.id.relative_name)
    RelativeLayout relativeName;
    @BindView (R.id.relative_edit)
    RelativeLayout relativeEdit;
    @BindView (R.id.relative_blur)
    RelativeLayout relativePhone;
    @BindView (R.id.txt_name)
    TextView txtName;
    @BindView (R.id.txt_edit)
    TextView txtEdit;
    @BindView (R.id.txt_message)
    TextView txtSMS;
    @BindView (R.id.txt_call)
    TextView txtCall;
    @BindView (R.id.image_sms)
    ImageView imageSMS;
    @BindView (R.id.image_call)
    ImageView imageCall;
    @BindView (R.id.avatar_view)
    AvatarView avatarView;
    @BindView (R.id.img_edit)
    ImageView imgEdit;
    @BindView (R.id.img_user)
    ImageView imgUser;


    /**
     * Must be set through newInstance or setContactInfo before onCreateDialog runs, because
     * updateContent reads it at once.
     */
    private Conversation contactInfo;
    /**
     * Filled by updateContent from the contact; the call action dials it, and it is shown as the
     * title when the contact has no name.
     */
    private String phoneNumber;
    /**
     * Captured in onCreateDialog so the edit action can reach the host activity later.
     */
    private FragmentActivity activity;

    public static AvatarDialogBlurOS13 newInstance(Conversation contactInfo) {
        AvatarDialogBlurOS13 fragment = new AvatarDialogBlurOS13();
        fragment.setContactInfo(contactInfo);
        return fragment;
    }

    /**
     * Must be set with setListener before the message row is clicked, since onClick calls it
     * without a check.
     */
    private MessageClickListener listener;

    /**
     * Only the call, message and edit rows get a listener, so the other views never reach onClick.
     */
    private void bindClickListeners() {
        relativeCall.setOnClickListener(this);
        relativeMessage.setOnClickListener(this);
        relativeEdit.setOnClickListener(this);
    }

    /**
     * Needs the bound views, so it runs only after ButterKnife.bind in onCreateDialog.
     */
    public void updateContent() {

        try {
            String name = contactInfo.getName();
            String uriPhoto = contactInfo.getUriPhoto();
            phoneNumber = contactInfo.getNumberPhone();

            // The window-color theme gets rounded backgrounds in the theme's window color with
            // radius 16; every other theme uses the transparent drawable instead.
            if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_WINDOW_COLOR)) {
                ThemeManager.getInstance().setRoundedBackground(relativePhone, ThemeManager.getInstance().getWindowColor(),16);
                ThemeManager.getInstance().setRoundedBackground(relativeName, ThemeManager.getInstance().getWindowColor(),16);
            } else {
                ThemeManager.getInstance().setBackgroundResources(R.drawable.custom_background_tranparent_os13, new View[]{relativeName, relativePhone});
            }
            ThemeManager.getInstance().setColorFilters(ThemeManager.getInstance().getAccentColor(), new ImageView[]{imageCall, imageSMS, imgEdit});
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{txtCall, txtName, txtSMS, txtEdit});
            // Priority: a non-empty photo URI, then a theme placeholder for a missing or empty
            // name, then the name's first letter.
            if (uriPhoto != null && !uriPhoto.isEmpty()) {
                imageView.setImageURI(Uri.parse(uriPhoto));
            } else if (name == null || name.isEmpty()) {
                // The placeholder depends on the theme. Window-color and transparent themes with
                // background mode 2 swap the circle image for the generic user icon. Those themes
                // in other modes show the dark contact icon. The image-avatar theme loads its own
                // avatar image, and any other theme leaves the views unchanged.
                if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_WINDOW_COLOR) || ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_TRANSPARENT)) {
                    if (ThemeManager.getInstance().getBackgroundMode() == 2) {
                        imgUser.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_contact_dark);
                    }
                } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_IMAGE_AVATAR)) {
                    ThemeManager.getInstance().loadThemeImage(imageView, AppConstants.AVATAR_IMAGE);
                }
            }
            else {
                // The letter avatar is made circular only in background mode 1. The name is
                // non-empty in this branch, so for "Anna" substring(0, 1) yields "A". INVISIBLE
                // keeps the photo view's space in the layout.
                if (ThemeManager.getInstance().getBackgroundMode() == 1) {
                    avatarView.setCircle(true);
                }
                imgUser.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
                avatarView.setText(name.substring(0, 1));
            }
            if (name != null && !name.isEmpty()) {
                txtName.setText(name);
            } else {
                txtName.setText(phoneNumber);
            }
            // This step is last inside the try, so the rows get listeners only when all the
            // theming and avatar steps complete without throwing.
            bindClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setContactInfo(Conversation contactInfo) {
        this.contactInfo = contactInfo;
    }
    /**
     * The radius here and the downscale factor below are the two tuning values this subclass hands
     * to BlurDialogBase.
     */
    @Override
    protected float getBlurRadius() {
        return 4.0F;
    }
    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDownScaleFactor() {
        return 20;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_call:
                AlertManager.callNumber(phoneNumber, getContext());
                break;
            // The edit action casts the stored activity to MainActivity, so it needs that activity
            // as the host. It opens the detail screen under the tag "TAG_FRAGMENT_DETAIL_CONTACT".
            case R.id.relative_edit:

                ((MainActivity) activity).showFragmentWithAnimation(FragmentDetailContactOS13.newInstance(contactInfo), "TAG_FRAGMENT_DETAIL_CONTACT");
                break;
            case R.id.relative_message:
                listener.onClickRelativeMessage();
                break;
            default:
                // Clicks on other views leave the dialog open
                return;
        }
        // Reached only by the three handled actions, each of which finishes its work before the
        // dialog closes.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        Dialog dialog = new Dialog(activity);

        // Inflated without a parent because the view becomes the dialog's content below.
        View layout = activity.getLayoutInflater().inflate(R.layout.custom_dialog_detail_user, null);
        // Binding has to come before updateContent, which writes to these view fields.
        ButterKnife.bind(this, layout);
        updateContent();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window lets the layout's own rounded and blurred backgrounds show without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    public interface MessageClickListener {
        void onClickRelativeMessage();
    }

}
