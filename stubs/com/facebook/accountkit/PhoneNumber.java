// Stand-in for Facebook AccountKit's com.facebook.accountkit.PhoneNumber (the sign-in service is shut down; the app
// calls its obfuscated name a() for the number without country code): toString() is "+" + country code + number.
package com.facebook.accountkit;

public class PhoneNumber {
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
}
