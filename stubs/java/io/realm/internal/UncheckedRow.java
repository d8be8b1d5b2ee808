// Stand-in for the Realm mobile database (io.realm): one row of a Table, stored in memory.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class UncheckedRow implements Row {

    private final Table table;
    final List<Object> values = new ArrayList<Object>();

    UncheckedRow(Table table) {
        this.table = table;
    }

    @Override
    public long getLong(long columnIndex) {
        return (Long) values.get((int) columnIndex);
    }

    @Override
    public void setLong(long columnIndex, long value) {
        values.set((int) columnIndex, value);
    }

    @Override
    public String getString(long columnIndex) {
        return (String) values.get((int) columnIndex);
    }

    @Override
    public void setString(long columnIndex, String value) {
        // This stub stores a null string even in a non-nullable column, with no check, while Realm
        // rejects null for a column that is not nullable.
        values.set((int) columnIndex, value);
    }

    @Override
    public boolean isNull(long columnIndex) {
        return values.get((int) columnIndex) == null;
    }

    @Override
    public void setNull(long columnIndex) {
        if (!table.isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Field '" + table.getColumnName(columnIndex) + "' is not nullable.");
        }
        values.set((int) columnIndex, null);
    }

    @Override
    public Table getTable() {
        return table;
    }

    /** 行被删除后为 -1 */
    @Override
    public long getIndex() {
        return table.indexOf(this);
    }

    @Override
    public boolean isAttached() {
        return getIndex() >= 0;
    }
}
