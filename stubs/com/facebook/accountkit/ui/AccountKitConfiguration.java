// Stand-in for Facebook AccountKit's com.facebook.accountkit.ui.AccountKitConfiguration (the sign-in service is shut
// down): the extra the app hands the stand-in AccountKitActivity, which asks for a phone number whatever it says.
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {

    public static class AccountKitConfigurationBuilder {
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration();
        }
    }
}
