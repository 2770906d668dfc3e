/*
 * Callback through which the presenter hands a downloaded typeface over.
 */
package com.zalrarex.text.ios.ui.settings_os13.font_os13;

import android.graphics.Typeface;

import com.zalrarex.text.ios.ui.BaseView;

public interface FontView extends BaseView {
    void onFontLoaded(Typeface typeface);
}
