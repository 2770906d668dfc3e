/*
 * Marker view type for BackgroundPresenter, with no members of its own.
 */
package com.zalrarex.text.ios.ui.settings_os13.background_os13;

import com.zalrarex.text.ios.ui.BaseView;

public interface BackgroundView extends BaseView {
}
