// Stand-in for Facebook AccountKit's com.facebook.accountkit.Account (the sign-in service is shut down).
package com.facebook.accountkit;

public class Account {
    private final PhoneNumber phoneNumber;

    public Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
