/*
 * Watches a content URI and, on every change, has MessageRepository refresh contact info with the
 * stored application context.
 */
package com.zalrarex.text.ios.receiver_os13;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.zalrarex.text.ios.data_os13.MessageRepository;

public class SmsContentObserver extends ContentObserver {
    private Context appContext;

    public SmsContentObserver(Context appContext) {
        // With a null Handler, onChange is called on a binder thread rather than a looper thread.
        super(null);
        this.appContext = appContext;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        MessageRepository.refreshContactInfo(appContext);
    }
}
