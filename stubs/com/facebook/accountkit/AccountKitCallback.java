// Stand-in for Facebook AccountKit's com.facebook.accountkit.AccountKitCallback (the sign-in service is shut down).
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
