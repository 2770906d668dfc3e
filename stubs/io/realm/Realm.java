// Stand-in for Realm's io.realm.Realm (Realm needs its build transformer and native libraries): an in-memory object
// store for the model classes, one per app data folder and configuration name, with write transactions (one writer
// at a time), async transactions on a background looper thread, and queries by field name.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Realm implements Closeable {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static File folder;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    // A new app data folder (a fresh install, or a new test) starts with empty stores.
    public static synchronized void init(Context context) {
        File files = context.getFilesDir();
        if (!files.equals(folder)) {
            STORES.clear();
            folder = files;
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (folder == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        String key = new File(folder, defaultConfiguration.name).getPath();
        RealmStore store = STORES.get(key);
        if (store == null) {
            store = new RealmStore();
            STORES.put(key, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    // An instance holds nothing of its own to release.
    @Override
    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        store.begin();
        try {
            transaction.execute(this);
        } finally {
            if (store.inTransaction()) {
                store.commit();
            }
        }
    }

    // The transaction may commit (and close) by itself; otherwise it is committed when it returns.
    public void executeTransactionAsync(final Transaction transaction) {
        RealmStore.runAsync(() -> {
            Realm realm = new Realm(store);
            realm.beginTransaction();
            try {
                transaction.execute(realm);
            } catch (RuntimeException e) {
                Log.e("Realm", "Async transaction failed", e);
            } finally {
                if (store.inTransaction()) {
                    store.commit();
                }
            }
        });
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store.add(object);
    }

    public void insert(RealmObject object) {
        store.add(object);
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            store.add(object);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
