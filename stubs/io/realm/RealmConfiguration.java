// Stand-in for Realm's io.realm.RealmConfiguration: the default configuration; every configuration opens the one
// store of the app data folder.
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
