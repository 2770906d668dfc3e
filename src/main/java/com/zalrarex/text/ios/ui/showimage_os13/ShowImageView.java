/*
 * View contract of the image screen. It adds nothing to BaseView and types ShareController's
 * presenter.
 */
package com.zalrarex.text.ios.ui.showimage_os13;

import com.zalrarex.text.ios.ui.BaseView;

public interface ShowImageView extends BaseView {
}
