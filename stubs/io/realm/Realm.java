// Stand-in for Realm's io.realm.Realm (Realm needs its build transformer and native libraries): an in-memory object
// store for the model classes, one per app data folder, with write transactions (one writer at a time; one that
// throws is cancelled), async transactions on a background looper thread, and queries by field name.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class Realm implements Closeable {
    private static File folder;
    private static RealmStore folderStore;

    private final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    // A new app data folder (a fresh install, or a new test) starts with an empty store.
    public static synchronized void init(Context context) {
        File files = context.getFilesDir();
        if (!files.equals(folder)) {
            folderStore = new RealmStore();
            folder = files;
        }
    }

    // The default configuration is the only one, so there is nothing to switch.
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static synchronized Realm getDefaultInstance() {
        if (folder == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return new Realm(folderStore);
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

    // A transaction that throws before it commits is cancelled and the exception rethrown.
    public void executeTransaction(Transaction transaction) {
        run(transaction);
    }

    // The transaction may commit (and close) by itself; otherwise it is committed when it returns. One that throws
    // before it commits is cancelled; with no error callback here, the error is logged.
    public void executeTransactionAsync(final Transaction transaction) {
        RealmStore.runAsync(() -> {
            try {
                new Realm(store).run(transaction);
            } catch (RuntimeException e) {
                Log.e("Realm", "Async transaction failed", e);
            }
        });
    }

    private void run(Transaction transaction) {
        store.begin();
        Map<Class<?>, List<Object[]>> before = store.save();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (store.inTransaction()) {
                store.cancel(before);
            }
            throw e;
        }
        if (store.inTransaction()) {
            store.commit();
        }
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
