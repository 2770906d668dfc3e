package com.zalrarex.text.ios.utils;

import android.telephony.PhoneNumberUtils;

public class PhoneNumberFormatter {

    /**
     * Loose match of two numbers, as the telephony provider compares them.
     */
    public static boolean compare(String a, String b) {
        return PhoneNumberUtils.compare(a, b);
    }

    /**
     * The number in E.164 form ("+" and country code) for the given ISO country, or the number as
     * given when it cannot be parsed.
     */
    public static String format(String number, String countryIso) {
        String e164 = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        return e164 != null ? e164 : number;
    }
}
