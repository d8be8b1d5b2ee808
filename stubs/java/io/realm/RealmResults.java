// Stand-in for the Realm mobile database (io.realm): the rows a query found (a snapshot, in
// query order); clear() deletes those rows from the Realm.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.UncheckedRow;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final ColumnInfo info;
    final List<UncheckedRow> rows;

    RealmResults(Realm realm, Class<E> clazz, ColumnInfo info, List<UncheckedRow> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.info = info;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return realm.newObject(clazz, info, rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public void clear() {
        realm.checkInTransaction();
        for (UncheckedRow row : rows) {
            if (row.isAttached()) {
                row.getTable().remove(row.getIndex());
            }
        }
        rows.clear();
        modCount++;
    }
}
