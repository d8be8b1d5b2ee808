// Stand-in for the Realm mobile database (io.realm): equality queries over one table, AND-ed.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final ColumnInfo info;
    private final Table table;
    private final List<Long> columns = new ArrayList<Long>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz, ColumnInfo info, Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.info = info;
        this.table = table;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, RealmFieldType.STRING, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, RealmFieldType.INTEGER, value == null ? null : value.longValue());
    }

    /**
     * Unlike Realm, whose results stay live and follow later writes, the matching rows are
     * gathered once here, so rows added after this call never show up in the returned results.
     */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<UncheckedRow> rows = new ArrayList<UncheckedRow>();
        for (long i = 0; i < table.size(); i++) {
            UncheckedRow row = table.getUncheckedRow(i);
            if (matches(row)) {
                rows.add(row);
            }
        }
        return new RealmResults<E>(realm, clazz, info, rows);
    }

    public RealmResults<E> findAllSorted(String fieldName, final boolean ascending) {
        RealmResults<E> results = findAll();
        final long column = column(fieldName);
        final boolean isInteger = table.getColumnType(column) == RealmFieldType.INTEGER;
        Collections.sort(results.rows, new Comparator<UncheckedRow>() {
            @Override
            public int compare(UncheckedRow a, UncheckedRow b) {
                int result;
                if (isInteger) {
                    result = a.isNull(column) || b.isNull(column)
                            ? Boolean.compare(!a.isNull(column), !b.isNull(column))
                            : Long.compare(a.getLong(column), b.getLong(column));
                } else {
                    String x = a.getString(column);
                    String y = b.getString(column);
                    result = x == null || y == null ? Boolean.compare(x != null, y != null) : x.compareTo(y);
                }
                return ascending ? result : -result;
            }
        });
        return results;
    }

    private RealmQuery<E> condition(String fieldName, RealmFieldType type, Object value) {
        long column = column(fieldName);
        if (table.getColumnType(column) != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not of type " + type);
        }
        columns.add(column);
        values.add(value);
        return this;
    }

    private long column(String fieldName) {
        Long column = info.getIndicesMap().get(fieldName);
        if (column == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return column;
    }

    private boolean matches(UncheckedRow row) {
        for (int i = 0; i < columns.size(); i++) {
            long column = columns.get(i);
            Object value = values.get(i);
            if (value == null ? !row.isNull(column) : row.isNull(column)
                    || !value.equals(value instanceof Long ? (Object) row.getLong(column) : row.getString(column))) {
                return false;
            }
        }
        return true;
    }
}
