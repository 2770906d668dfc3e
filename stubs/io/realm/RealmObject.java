// Stand-in for Realm's io.realm.RealmObject: base of the stored model classes. An object returned by a query is the
// stored one, so setters called inside a write transaction change what is stored.
package io.realm;

public abstract class RealmObject {
    // The store holding this object; null while it is not stored. Transient: not a model field.
    transient RealmStore realmStore;

    public final void deleteFromRealm() {
        realmStore.remove(this);
    }
}
