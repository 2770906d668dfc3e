// Stand-in for Facebook AccountKit's com.facebook.accountkit.AccountKitLoginResult (the sign-in service is shut down;
// the app calls its obfuscated names): a() is the error (null when none), b() whether the user cancelled.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final boolean cancelled;

    public AccountKitLoginResult(boolean cancelled) {
        this.cancelled = cancelled;
    }

    // A number is only ever handed back or not, so there is no error.
    public AccountKitError a() {
        return null;
    }

    public boolean b() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readInt() == 1);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
