// Stand-in for the Realm mobile database (io.realm): an in-memory table, columns (name, type,
// nullable) and rows of values.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<UncheckedRow> rows = new ArrayList<UncheckedRow>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** 已有的行填入该列的默认值 */
    public long addColumn(RealmFieldType type, String name, boolean nullable) {
        if (getColumnIndex(name) >= 0) {
            throw new IllegalArgumentException("Column '" + name + "' already exists in " + this.name);
        }
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(nullable);
        for (UncheckedRow row : rows) {
            row.values.add(defaultValue(columnNames.size() - 1));
        }
        return columnNames.size() - 1;
    }

    /** "" 表示无主键；本替身只校验列名，不做主键唯一性约束 */
    public void setPrimaryKey(String columnName) {
        if (!columnName.isEmpty() && getColumnIndex(columnName) < 0) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist in " + name);
        }
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public long size() {
        return rows.size();
    }

    public long addEmptyRow() {
        UncheckedRow row = new UncheckedRow(this);
        for (int i = 0; i < columnNames.size(); i++) {
            row.values.add(defaultValue(i));
        }
        rows.add(row);
        return rows.size() - 1;
    }

    public UncheckedRow getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    public void remove(long index) {
        rows.remove((int) index);
    }

    long indexOf(UncheckedRow row) {
        return rows.indexOf(row);
    }

    private Object defaultValue(int column) {
        if (columnNullable.get(column)) {
            return null;
        }
        // Any non-nullable column that is not INTEGER gets an empty string here, so BOOLEAN or
        // DOUBLE columns start as "" in this stub, whereas Realm fills each new cell with its own
        // type's zero value.
        return columnTypes.get(column) == RealmFieldType.INTEGER ? (Object) 0L : "";
    }
}
