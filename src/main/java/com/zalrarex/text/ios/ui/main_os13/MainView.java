/*
 * The calls MainPresenter makes into MainActivity: applyTheme when a theme load ends, and
 * hideProgress when the first conversation sync ends.
 */
package com.zalrarex.text.ios.ui.main_os13;

import com.zalrarex.text.ios.model.ThemeConfig;
import com.zalrarex.text.ios.ui.BaseView;

public interface MainView extends BaseView {
    void applyTheme(ThemeConfig themeConfig);

    void hideProgress();
}
