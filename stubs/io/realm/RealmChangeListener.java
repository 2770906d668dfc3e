// Stand-in for Realm's io.realm.RealmChangeListener: told on the owner's looper after a write changed the results.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
