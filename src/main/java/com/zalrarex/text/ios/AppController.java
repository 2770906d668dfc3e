/*
 * Sets the app up when its process starts: onCreate stores the application statically, builds the
 * storage paths, starts Realm with a default configuration and creates the one MessageQueries that
 * getDataManager and getMessageQueries return. Before onCreate runs, the static getters return
 * null.
 */
package com.zalrarex.text.ios;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalrarex.text.ios.data_os13.MessageQueries;

import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: sets up the local database, the file paths and the one MessageQueries whose
 * caches every screen shares.
 */
public class AppController extends Application {
    private static AppController instance;
    private MessageQueries messageQueries;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConstants.init(this);
        // Realm.init must run before RealmConfiguration.Builder is created, because the builder
        // throws otherwise.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
        messageQueries = new MessageQueries();
    }

    public static AppController getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public MessageQueries getDataManager() {
        return messageQueries;
    }

    public MessageQueries getMessageQueries() {
        return messageQueries;
    }

    /**
     * ISO 3166 alpha-2 code, upper case: the SIM's country, else the network's, else the locale's.
     */
    public String getCountryNameCode() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Each null or empty step falls through to the next: a SIM code "" and a network code "gb"
        // give "GB", and if the locale has no country either, the result is "".
        String iso = manager.getSimCountryIso();
        if (iso == null || iso.isEmpty()) iso = manager.getNetworkCountryIso();
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        return iso.toUpperCase(Locale.US);
    }

    public String getCountryCode() {
        return getCountryNameCode();
    }
}
