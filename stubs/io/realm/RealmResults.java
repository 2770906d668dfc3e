// Stand-in for Realm's io.realm.RealmResults: the ordered, live answer of a query. A write on the owner thread shows
// at once; after any commit the query runs again on the owner's looper and the change listeners are called there
// when a row came, went, moved or changed a field.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    /**
     * Every ordered listener gets this one empty change set. Realm's change set reports the
     * indices of inserted, deleted and changed rows.
     */
    private static final OrderedCollectionChangeSet CHANGES = new OrderedCollectionChangeSet() {
    };

    private final RealmQuery<E> query;
    final Thread owner = Thread.currentThread();
    private final Handler handler;
    volatile boolean stale;
    private List<E> rows;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    // Rows and field values as the listeners last saw them.
    private List<Object[]> seen;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        rows = query.run();
        handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        query.store.track(this);
    }

    /**
     * A read from a thread other than the owner returns the last rows silently here, while Realm
     * throws IllegalStateException.
     */
    private List<E> rows() {
        if (stale && Thread.currentThread() == owner) {
            stale = false;
            rows = query.run();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public boolean deleteAllFromRealm() {
        List<E> all = rows();
        for (E row : all) {
            row.deleteFromRealm();
        }
        return !all.isEmpty();
    }

    /**
     * On a thread without a looper, the listener is stored here but never called, and a null
     * listener is accepted. Realm throws IllegalStateException for the first case and
     * IllegalArgumentException for the second.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listen(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    private void listen(Object listener) {
        if (listeners.isEmpty()) {
            seen = snapshot();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Called by the committing thread.
    void written() {
        if (handler == null || owner == Thread.currentThread()) {
            stale = true;
        }
        if (handler != null) {
            handler.post(this::refresh);
        }
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        stale = true;
        if (listeners.isEmpty()) {
            return;
        }
        List<Object[]> now = snapshot();
        if (same(now, seen)) {
            return;
        }
        seen = now;
        for (Object listener : listeners) {
            if (listener instanceof RealmChangeListener) {
                ((RealmChangeListener<RealmResults<E>>) listener).onChange(this);
            } else {
                ((OrderedRealmCollectionChangeListener<RealmResults<E>>) listener).onChange(this, CHANGES);
            }
        }
    }

    private List<Object[]> snapshot() {
        List<Object[]> values = new ArrayList<>();
        for (E row : rows()) {
            values.add(RealmStore.values(row));
        }
        return values;
    }

    private static boolean same(List<Object[]> a, List<Object[]> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!Arrays.deepEquals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
