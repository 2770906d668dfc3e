/*
 * Renders one row of a settings list from a SettingItem: its name, its icon, and a trailing
 * control chosen by the item's type. The constructor binds the views and tints the name once with
 * the theme text color. bind then runs for each item shown. Rows are reused, so a row keeps
 * whatever trailing views the previous item left visible unless bind sets them again.
 */
package com.zalrarex.text.ios.ui.settings_os13.adapter_os13.viewholder;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.wiser.up.smartsms.R;

public class SettingViewHolderOS13 extends RecyclerView.ViewHolder {

    @BindView(R.id.txt_name_setting)
    TextView txtNameSetting;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.img_icon_next)
    ImageView imgIconNext;
    @BindView(R.id.img_icon_switch)
    ImageView imgIconSwitch;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.txt_time_send_sms)
    TextView txtTimeSendSMS;

    public SettingViewHolderOS13(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(),
                txtNameSetting);
    }

    @SuppressLint("SetTextI18n")
    public void bind(SettingItem item, boolean darkMode) {

        if (darkMode) {
            viewDivider.setBackgroundColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.color_divider_black));
        }

        txtNameSetting.setText(item.getName());

        imgIcon.setImageResource(ImageUtils.getIconResId(item.getIconName(), itemView.getContext()));

        // Hidden first so that only type 3 shows it; otherwise a row reused from a type 3 item
        // would keep its minutes text.
        txtTimeSendSMS.setVisibility(View.GONE);

        // Type 0 is a plain row, 1 is a toggle whose image follows isChecked, 2 shows a next
        // arrow, and 3 shows the send-as-SMS delay; any other value leaves the trailing icons as
        // the reused row had them.
        switch (item.getType()) {
            case 0: {
                imgIconSwitch.setVisibility(View.GONE);
                imgIconNext.setVisibility(View.GONE);
            }
            break;
            case 1: {
                imgIconSwitch.setVisibility(View.VISIBLE);
                imgIconNext.setVisibility(View.GONE);
                if (item.isChecked()) {
                    imgIconSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    imgIconSwitch.setImageResource(R.drawable.switch_off);
                }
            }
            break;
            case 2: {
                imgIconSwitch.setVisibility(View.GONE);
                imgIconNext.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
                imgIconSwitch.setVisibility(View.GONE);
                imgIconNext.setVisibility(View.GONE);
                txtTimeSendSMS.setVisibility(View.VISIBLE);

                // Falls back to 30 when the key was never written, so a fresh install shows "30
                // minutes"; a stored 0 shows "OFF".
                int minutes = SharedPrefs.getInstance(AppController.getAppContext()).getInt(
                        "key_time_send_as_sms",
                        30);
                if (minutes == 0) {
                    txtTimeSendSMS.setText("OFF");
                } else {
                    txtTimeSendSMS.setText(minutes + " minutes");
                }

            }
        }
    }

}
