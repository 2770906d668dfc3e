// Stand-in for Realm's io.realm.Sort (Realm needs its build transformer and native libraries): sort order of a query.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
