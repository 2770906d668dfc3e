/*
 * Shows one contact's details: a photo or theme avatar, the name, the number, and buttons to go
 * back, call, open the contacts app, and switch between two avatar styles. The contact comes
 * either through newInstance or from the fragment arguments, which initData reads when no contact
 * was set. initData stores the host activity, so it must run before initListeners and before any
 * click is handled. The two avatar buttons save the choice under KEY_THEME_AVATAR_SELECTED as 1 or
 * 2, redraw through updateAvatar, and ask MainActivity to refresh its home fragment.
 */
package com.zalrarex.text.ios.ui.info_os13;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.widget.view.AvatarView;
import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Views are injected by ButterKnife in bindViews. They can only be used between that bind and the
 * unbinder's unbind call.
 */
public class FragmentDetailContactOS13 extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.llTabContentBack)
    LinearLayout linearBack;
    @BindView(R.id.imFragmentContact)
    CircleImageView imageView;
    @BindView(R.id.tvFragmentContactName)
    TextView tvNameContact;
    @BindView(R.id.tvFragmentContactNumber)
    TextView tvNumber;
    @BindView(R.id.imFragmentContentCall)
    ImageView imgCall;
    @BindView(R.id.imFragmentContentInfo)
    ImageView imgInfo;
    @BindView(R.id.image_main)
    ImageView imageMain;
    @BindView(R.id.layoutTitle)
    RelativeLayout layoutTitle;
    @BindView(R.id.im_back)
    ImageView imageBack;
    @BindView(R.id.tv_new_title)
    TextView txtTitle;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.avatar_view_select)
    AvatarView avatarViewSelect;
    @BindView(R.id.txt_select_avatar)
    TextView txtSelectAvatar;
    @BindView(R.id.img_avatar_default)
    ImageView imgAvatarDefault;
    @BindView(R.id.img_tick_1)
    ImageView imgTick1;
    @BindView(R.id.img_tick_2)
    ImageView imgTick2;
    @BindView(R.id.img_user_avatar)
    ImageView imgUser;


    /**
     * Null until initData runs. updateAvatar, initListeners and onClick all read it.
     */
    private FragmentActivity hostActivity;
    /**
     * Either set directly through setContact or rebuilt from the arguments. It can stay null when
     * newInstance received null.
     */
    private Conversation contact;

    /**
     * Passing null skips the arguments, so there is nothing to restore from after a recreation.
     */
    public static FragmentDetailContactOS13 newInstance(Conversation contact) {
        FragmentDetailContactOS13 fragment = new FragmentDetailContactOS13();
        fragment.setContact(contact);
        // What the screen uses of the contact is also kept in the arguments, which outlive a
        // recreation by the system; initData rebuilds the contact from them.
        if (contact != null) {
            Bundle args = new Bundle();
            args.putString("KEY_NUMBER", contact.getNumberPhone());
            args.putString("KEY_NAME", contact.getName());
            args.putString("KEY_URI_PHOTO", contact.getUriPhoto());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    @Override
    public void initViews() {

    }


    /**
     * Redraws the tick marks and the large avatar from the stored choice and the current theme. A
     * stored value of 1 shows tick 1, and any other value (for example 2) shows tick 2. A
     * non-empty photo URI takes priority over every theme. With no photo and a theme outside the
     * three checked ids, imageView is left as it was. Exceptions are printed and swallowed, so a
     * failure can leave the views partly updated.
     */
    public void updateAvatar() {
        try {
            // Uses 1 when nothing has been stored yet, so the default avatar is ticked on first
            // use.
            int selectedAvatar = SharedPrefs.getInstance(hostActivity).getInt("KEY_THEME_AVATAR_SELECTED", 1);
            if (selectedAvatar == 1) {
                imgTick2.setVisibility(View.GONE);
                imgTick1.setVisibility(View.VISIBLE);
            } else {
                imgTick2.setVisibility(View.VISIBLE);
                imgTick1.setVisibility(View.GONE);
            }
            if (contact.getUriPhoto() != null && !contact.getUriPhoto().isEmpty()) {
                // If the photo cannot be loaded, Glide falls back to the dark contact icon.
                Glide.with(hostActivity).load(contact.getUriPhoto()).error(R.drawable.ic_contact_dark).into(imageView);
            } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_SOLID_COLOR)
                    || ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_DEFAULT_AVATAR)) {
                // For choice 1, the dark contact icon is shown. For any other choice, the large
                // image is hidden entirely.
                if (selectedAvatar == 1) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(hostActivity).load(Integer.valueOf(R.drawable.ic_contact_dark)).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);

                }
            } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_IMAGE_AVATAR)) {
                // Both the large avatar and the selectable default avatar show the theme's avatar
                // image.
                ThemeManager.getInstance().loadThemeImage(imageView, AppConstants.AVATAR_IMAGE);
                ThemeManager.getInstance().loadThemeImage(imgAvatarDefault, AppConstants.AVATAR_IMAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContact(Conversation contact) {
        this.contact = contact;
    }

    @Override
    public void initData() {

        hostActivity = getActivity();
        // A contact already set through setContact wins, and the arguments are read only when it
        // is missing.
        if (contact == null && getArguments() != null) {
            contact = new Conversation();
            contact.setNumberPhone(getArguments().getString("KEY_NUMBER"));
            contact.setName(getArguments().getString("KEY_NAME"));
            contact.setUriPhoto(getArguments().getString("KEY_URI_PHOTO"));
        }
        try {
            updateAvatar();

            tvNumber.setText(contact.getNumberPhone());
            // A null or empty name is replaced by the no_name string. The number is shown as
            // given.
            if (contact.getName() != null && !contact.getName().isEmpty()) {
                tvNameContact.setText(contact.getName());
            } else {
                tvNameContact.setText(getResources().getString(R.string.no_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initPresenter() {

    }

    /**
     * Applies theme colours rather than listeners. The solid-colour theme paints the window
     * colour, and every other theme loads its background through hostActivity.
     */
    @Override
    public void initListeners() {
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_SOLID_COLOR)) {
            imageMain.setBackgroundColor(ThemeManager.getInstance().getWindowColor());
        } else {
            ThemeManager.getInstance().loadBackground(imageMain, hostActivity);
        }
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), tvNameContact, txtTitle,txtSelectAvatar);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getSubtitleColor(), tvNumber);
        ThemeManager.getInstance().setColorFilters(ThemeManager.getInstance().getAccentColor(), imgInfo, imgCall, imageBack);

    }

    @Override
    public void loadData() {
        // Five views share this fragment as their listener, and onClick tells them apart by id.
        linearBack.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
        avatarViewSelect.setOnClickListener(this);
        imgAvatarDefault.setOnClickListener(this);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_contact;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTabContentBack:
                hostActivity.onBackPressed();
                break;
            case R.id.imFragmentContentCall: {
                // The call is placed through AlertManager using the stored number.
                AlertManager.callNumber(contact.getNumberPhone(), getContext());

            }
            break;
            case R.id.imFragmentContentInfo: {
                // A contact with a name is looked up by number in PhoneLookup. The first matching
                // row's _ID and LOOKUP_KEY build a lookup URI that is opened for editing. With no
                // match, nothing happens. The try-with-resources block closes the cursor.
                if (contact.getName() != null && !contact.getName().isEmpty()) {
                    try {
                        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact.getNumberPhone()));
                        try (Cursor cur = hostActivity.getContentResolver().query(lookupUri, null, null, null, null)) {
                            if (cur != null && cur.moveToFirst()) {
                                long contactId = cur.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
                                String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
                                Uri contactUri = ContactsContract.Contacts.getLookupUri(contactId,
                                        lookupKey);
                                Intent editIntent = new Intent(Intent.ACTION_EDIT);
                                editIntent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                                // This extra is read by the contacts app to finish the editor once
                                // the save completes.
                                editIntent.putExtra("finishActivityOnSaveCompleted", true);
                                hostActivity.startActivity(editIntent);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A contact with no name is offered for creation. FORCE_CREATE opens a
                    // new-contact form with the tel: number filled in. A missing handler activity
                    // throws, and the exception is printed.
                    try {
                        Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + contact.getNumberPhone
                                ()));
                        intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        hostActivity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            case R.id.avatar_view_select: {
                // Stores choice 2 before updateAvatar reads it. The host must be MainActivity, or
                // the cast below throws.
                SharedPrefs.getInstance(hostActivity).putInt("KEY_THEME_AVATAR_SELECTED", 2);
                updateAvatar();
                ((MainActivity) hostActivity).refreshHomeFragment();
            }
            break;
            case R.id.img_avatar_default: {
                // Stores choice 1, then redraws and refreshes the home screen the same way as the
                // other avatar button.
                SharedPrefs.getInstance(hostActivity).putInt("KEY_THEME_AVATAR_SELECTED", 1);
                updateAvatar();
                ((MainActivity) hostActivity).refreshHomeFragment();
            }
            break;
        }


    }


}
