// Stand-in for Realm's io.realm.OrderedRealmCollectionChangeListener: like RealmChangeListener, with the change set.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
