// Stand-in for Realm's io.realm.OrderedCollectionChangeSet: the app only receives it and reads nothing from it.
package io.realm;

public interface OrderedCollectionChangeSet {
}
