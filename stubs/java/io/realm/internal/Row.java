// Stand-in for the Realm mobile database (io.realm): access to one row's values by column index.
package io.realm.internal;

public interface Row {
    long getLong(long columnIndex);
    void setLong(long columnIndex, long value);
    String getString(long columnIndex);
    void setString(long columnIndex, String value);
    boolean isNull(long columnIndex);
    void setNull(long columnIndex);
    Table getTable();
    long getIndex();
    boolean isAttached();
}
