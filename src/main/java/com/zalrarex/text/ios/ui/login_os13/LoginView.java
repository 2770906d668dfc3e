/*
 * View contract for the login screen, adding nothing to BaseView.
 */
package com.zalrarex.text.ios.ui.login_os13;

import com.zalrarex.text.ios.ui.BaseView;

public interface LoginView extends BaseView {
}
