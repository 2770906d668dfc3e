// Stand-in for Facebook AccountKit's com.facebook.accountkit.AccountKit (the sign-in service is shut down): the
// current account is the one whose number the stand-in AccountKitActivity last handed back.
package com.facebook.accountkit;

public final class AccountKit {
    private static Account currentAccount;

    private AccountKit() {
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount != null) {
            callback.onSuccess(currentAccount);
        } else {
            callback.onError(new AccountKitError());
        }
    }

    // Used by the stand-in AccountKitActivity once the user has given a number.
    public static void setCurrentAccount(Account account) {
        currentAccount = account;
    }
}
