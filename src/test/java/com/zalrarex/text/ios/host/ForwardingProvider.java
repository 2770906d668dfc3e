/*
 * Stands in for the phone's provider by passing query, getType, insert, delete and update to the
 * wrapped HostTelephonyProvider and returning its result unchanged. A test subclass overrides one
 * of these to answer differently.
 */
package com.zalrarex.text.ios.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** A provider put in front of the phone's: it passes every call on; a test overrides the query it answers otherwise. */
public class ForwardingProvider extends ContentProvider {
    /**
     * Protected so an overriding subclass can still fall back to the wrapped provider for the
     * cases it does not change.
     */
    protected final HostTelephonyProvider phone;

    public ForwardingProvider(HostTelephonyProvider phone) {
        this.phone = phone;
    }

    @Override
    public boolean onCreate() {
        // Returns true without any setup, since all data lives in the wrapped provider.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return phone.query(uri, projection, selection, args, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return phone.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return phone.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return phone.delete(uri, selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return phone.update(uri, values, selection, args);
    }
}
