/*
 * View contract for ThemePresenter. It adds the callback that receives the loaded theme list.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13;

import com.zalrarex.text.ios.model.ThemeItem;
import com.zalrarex.text.ios.ui.BaseView;

import java.util.ArrayList;

public interface ThemeView extends BaseView {
    void showThemes(ArrayList<ThemeItem> themes);
}
