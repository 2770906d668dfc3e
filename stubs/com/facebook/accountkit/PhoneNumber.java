// Stand-in for Facebook AccountKit's com.facebook.accountkit.PhoneNumber (the sign-in service is shut down; the app
// calls its obfuscated name a() for the number without country code): toString() is "+" + country code + number.
// Parcelable, as the service's class is, so a screen can keep it in its saved state.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumber implements Parcelable {
    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String a() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(phoneNumber);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in.readString(), in.readString());
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
