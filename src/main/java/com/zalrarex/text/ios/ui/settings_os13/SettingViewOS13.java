/*
 * View contract for the settings screen: it receives the loaded rows and the send-timer minutes,
 * where 0 means off.
 */
package com.zalrarex.text.ios.ui.settings_os13;

import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.ui.BaseView;

import java.util.ArrayList;

public interface SettingViewOS13 extends BaseView {
    void showItems(ArrayList<SettingItem> items);

    void showSendTimer(int minutes);
}
