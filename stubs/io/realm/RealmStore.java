// Part of the Realm stand-in (Realm needs its build transformer and native libraries): the in-memory tables of one
// configuration, its single writer, and the live results to refresh after each write. Not a Realm class.
package io.realm;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static Handler async;

    // Rows of each model class in insertion order; no primary key, so equal ids may repeat.
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final List<WeakReference<RealmResults<?>>> results = new ArrayList<>();
    private Thread writer;

    synchronized void begin() {
        while (writer != null && writer != Thread.currentThread()) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        writer = Thread.currentThread();
    }

    synchronized boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    // Ends the write; what the transaction changed stays. Live results then follow it.
    void commit() {
        List<RealmResults<?>> live;
        synchronized (this) {
            checkWrite();
            writer = null;
            notifyAll();
            live = liveResults();
        }
        for (RealmResults<?> r : live) {
            r.written();
        }
    }

    // Each table's rows, each with its field values (values()): what cancel() puts back.
    synchronized Map<Class<?>, List<Object[]>> save() {
        Map<Class<?>, List<Object[]>> saved = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> t : tables.entrySet()) {
            List<Object[]> rows = new ArrayList<>();
            for (RealmObject row : t.getValue()) {
                rows.add(values(row));
            }
            saved.put(t.getKey(), rows);
        }
        return saved;
    }

    // Ends the write with the rows and their fields as saved; rows it added are no longer stored.
    synchronized void cancel(Map<Class<?>, List<Object[]>> saved) {
        checkWrite();
        for (List<RealmObject> t : tables.values()) {
            for (RealmObject row : t) {
                row.realmStore = null;
            }
        }
        tables.clear();
        for (Map.Entry<Class<?>, List<Object[]>> t : saved.entrySet()) {
            List<Field> fields = fields(t.getKey());
            List<RealmObject> rows = table(t.getKey());
            for (Object[] values : t.getValue()) {
                RealmObject row = (RealmObject) values[0];
                for (int i = 0; i < fields.size(); i++) {
                    try {
                        fields.get(i).set(row, values[i + 1]);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                row.realmStore = this;
                rows.add(row);
            }
        }
        staleHere();
        writer = null;
        notifyAll();
    }

    // Stores a copy, as a database would: the caller's object stays unmanaged.
    synchronized <E extends RealmObject> E add(E object) {
        checkWrite();
        E copy = copy(object);
        copy.realmStore = this;
        table(object.getClass()).add(copy);
        staleHere();
        return copy;
    }

    synchronized void remove(RealmObject object) {
        checkWrite();
        Iterator<RealmObject> it = table(object.getClass()).iterator();
        while (it.hasNext()) {
            if (it.next() == object) {
                it.remove();
                break;
            }
        }
        object.realmStore = null;
        staleHere();
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    synchronized void track(RealmResults<?> r) {
        results.add(new WeakReference<RealmResults<?>>(r));
    }

    private void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Not in a write transaction on this thread");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> t = tables.get(clazz);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(clazz, t);
        }
        return t;
    }

    // The writing thread sees its own inserts and deletes at once, as inside a Realm transaction.
    private void staleHere() {
        for (RealmResults<?> r : liveResults()) {
            if (r.owner == Thread.currentThread()) {
                r.stale = true;
            }
        }
    }

    private List<RealmResults<?>> liveResults() {
        List<RealmResults<?>> live = new ArrayList<>();
        Iterator<WeakReference<RealmResults<?>>> it = results.iterator();
        while (it.hasNext()) {
            RealmResults<?> r = it.next().get();
            if (r == null) {
                it.remove();
            } else {
                live.add(r);
            }
        }
        return live;
    }

    // Async transactions run one after another on a background looper thread (made again if the old one was quit).
    static synchronized void runAsync(Runnable job) {
        if (async == null || !async.post(job)) {
            HandlerThread thread = new HandlerThread("RealmAsync");
            thread.start();
            async = new Handler(thread.getLooper());
            async.post(job);
        }
    }

    // The stored fields of a model class: its non-static, non-transient fields below RealmObject.
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object value(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // The object itself, then the value of each stored field: what a change listener compares.
    static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size() + 1];
        values[0] = object;
        for (int i = 0; i < fields.size(); i++) {
            values[i + 1] = value(object, fields.get(i));
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field f : fields(object.getClass())) {
                f.set(copy, f.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
