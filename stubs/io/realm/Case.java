// Stand-in for Realm's io.realm.Case: whether a string condition of a query minds letter case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
