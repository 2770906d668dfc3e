/*
 * Login presenter that adds nothing and passes MessageQueries to BasePresenter.
 */
package com.zalrarex.text.ios.ui.login_os13;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.ui.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(MessageQueries source) {
        super(source);
    }


}
