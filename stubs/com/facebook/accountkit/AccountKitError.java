// Stand-in for Facebook AccountKit's com.facebook.accountkit.AccountKitError (the sign-in service is shut down): given
// when there is no current account.
package com.facebook.accountkit;

public class AccountKitError {
}
