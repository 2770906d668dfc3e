package com.zalrarex.text.ios.utils;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates in the user's locale: the day header and bubble time of a conversation, and the date label
 * of the conversation list.
 */
public class DateUtils {

    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(millis));
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time for today, otherwise the short numeric date.
     */
    public static CharSequence formatDate(Context context, long millis) {
        if (android.text.format.DateUtils.isToday(millis)) {
            return android.text.format.DateFormat.getTimeFormat(context).format(new Date(millis));
        }
        return android.text.format.DateFormat.getDateFormat(context).format(new Date(millis));
    }
}
