// Stand-in for the Realm mobile database (io.realm): base class of stored models; a managed
// object (made by Realm.createObject) carries its Realm and row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    public boolean isValid() {
        return realm != null && !realm.closed && row != null && row.isAttached();
    }
}
