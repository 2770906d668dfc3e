// Stand-in for Facebook AccountKit's com.facebook.accountkit.ui.LoginType (the sign-in service is shut down).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
