/*
 * Maps each field of FlightCityRealmModel onto one row of the class_FlightCityRealmModel table.
 * Every accessor first calls realm.checkIfValid, then reads or writes the row cell whose column
 * index is held in columnInfo. On the schema side, initTable creates the five-column table if it
 * is absent. validateTable checks an existing table against the same shape and returns the column
 * indices that the constructor needs. Static helpers create managed objects from a JSONObject or a
 * JsonReader stream, copy unmanaged objects into a Realm, and build detached copies through a
 * depth-aware cache, while equals and hashCode identify a proxy by Realm path, table name and row
 * index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.daldalia.android.flight.model.FlightCityRealmModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightCityRealmModelRealmProxy extends FlightCityRealmModel
    implements RealmObjectProxy, FlightCityRealmModelRealmProxyInterface {

    /**
     * Resolves the column index of each of the five fields by name, passing the Realm path and the
     * class name along with each field name, then hands the name-to-index map to the base class
     * through setIndicesMap so indices can also be looked up by field name.
     */
    static final class FlightCityRealmModelColumnInfo extends ColumnInfo {

        public final long autoIdIndex;
        public final long cityIdIndex;
        public final long cityNameIndex;
        public final long enNameIndex;
        public final long isReturnIndex;

        FlightCityRealmModelColumnInfo(String path, Table table) {
            // The capacity of 5 matches the five entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.autoIdIndex = getValidColumnIndex(path, table, "FlightCityRealmModel", "autoId");
            indicesMap.put("autoId", this.autoIdIndex);

            this.cityIdIndex = getValidColumnIndex(path, table, "FlightCityRealmModel", "cityId");
            indicesMap.put("cityId", this.cityIdIndex);

            this.cityNameIndex = getValidColumnIndex(path, table, "FlightCityRealmModel", "cityName");
            indicesMap.put("cityName", this.cityNameIndex);

            this.enNameIndex = getValidColumnIndex(path, table, "FlightCityRealmModel", "enName");
            indicesMap.put("enName", this.enNameIndex);

            this.isReturnIndex = getValidColumnIndex(path, table, "FlightCityRealmModel", "isReturn");
            indicesMap.put("isReturn", this.isReturnIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices shared by every accessor on this proxy; realm and row are not declared here,
     * so they are inherited fields that must be set before any accessor runs.
     */
    private final FlightCityRealmModelColumnInfo columnInfo;

    /**
     * Field names in declaration order, wrapped unmodifiable because getFieldNames returns this
     * same list to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("autoId");
        fieldNames.add("cityId");
        fieldNames.add("cityName");
        fieldNames.add("enName");
        fieldNames.add("isReturn");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be a FlightCityRealmModelColumnInfo, such as the one validateTable
     * returns, or the cast throws ClassCastException.
     */
    FlightCityRealmModelRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (FlightCityRealmModelColumnInfo) columnInfo;
    }

    @SuppressWarnings("cast")
    public int realmGet$autoId() {
        realm.checkIfValid();
        // The column holds a 64-bit long and the cast keeps only the low 32 bits, so a stored
        // 4294967297 reads back as 1; values written through realmSet$autoId always fit.
        return (int) row.getLong(columnInfo.autoIdIndex);
    }

    public void realmSet$autoId(int value) {
        realm.checkIfValid();
        // The int widens to long without loss, so any int round-trips exactly through this column.
        row.setLong(columnInfo.autoIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$cityId() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.cityIdIndex);
    }

    public void realmSet$cityId(String value) {
        realm.checkIfValid();
        // A null goes through setNull, which works only because initTable creates the string
        // columns nullable and validateTable insists that they stay nullable.
        if (value == null) {
            row.setNull(columnInfo.cityIdIndex);
            return;
        }
        row.setString(columnInfo.cityIdIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$cityName() {
        realm.checkIfValid();
        // The cast to String is a no-op, which is why the method carries SuppressWarnings("cast").
        return (java.lang.String) row.getString(columnInfo.cityNameIndex);
    }

    public void realmSet$cityName(String value) {
        realm.checkIfValid();
        // Same null rule as cityId: null clears the cell, and any other string, including an empty
        // one, is stored as given.
        if (value == null) {
            row.setNull(columnInfo.cityNameIndex);
            return;
        }
        row.setString(columnInfo.cityNameIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$enName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.enNameIndex);
    }

    public void realmSet$enName(String value) {
        realm.checkIfValid();
        // Same null handling as the other two string setters; enName has no extra rules.
        if (value == null) {
            row.setNull(columnInfo.enNameIndex);
            return;
        }
        row.setString(columnInfo.enNameIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$isReturn() {
        realm.checkIfValid();
        // isReturn is stored as a non-nullable integer rather than a boolean, so any int value,
        // not just 0 or 1, is kept.
        return (int) row.getLong(columnInfo.isReturnIndex);
    }

    public void realmSet$isReturn(int value) {
        realm.checkIfValid();
        // Like autoId, the value is widened to long for the INTEGER column.
        row.setLong(columnInfo.isReturnIndex, value);
    }

    /**
     * Creates the table only when it does not exist, adding columns in the same order as
     * FIELD_NAMES: the two int fields non-nullable and the three strings nullable, which are
     * exactly the types and nullability validateTable later demands. An existing table is returned
     * as it is, without any check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_FlightCityRealmModel")) {
            Table table = transaction.getTable("class_FlightCityRealmModel");
            table.addColumn(RealmFieldType.INTEGER, "autoId", false);
            table.addColumn(RealmFieldType.STRING, "cityId", true);
            table.addColumn(RealmFieldType.STRING, "cityName", true);
            table.addColumn(RealmFieldType.STRING, "enName", true);
            table.addColumn(RealmFieldType.INTEGER, "isReturn", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_FlightCityRealmModel");
    }

    /**
     * Checks run in a fixed order: table present, exactly five columns, then for each field its
     * presence, its type and its nullability. The first mismatch throws
     * RealmMigrationNeededException carrying the file path, and no column info is returned.
     */
    public static FlightCityRealmModelColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_FlightCityRealmModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The FlightCityRealmModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_FlightCityRealmModel");
        // The count is compared before any name, so a sixth extra column fails here even when all
        // five expected fields exist.
        final long columnCount = 5;
        if (table.getColumnCount() != columnCount) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected " + columnCount + " but was " + table.getColumnCount());
        }
        // Builds a name-to-type map from column positions so the checks below find each field
        // regardless of column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below need the resolved
        // column indices.
        final FlightCityRealmModelColumnInfo columnInfo = new FlightCityRealmModelColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("autoId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'autoId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("autoId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'autoId' in existing Realm file.");
        }
        // Int fields must be non-nullable to match the primitive int, which cannot hold null.
        if (table.isColumnNullable(columnInfo.autoIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'autoId' does support null values in the existing Realm file. Use corresponding boxed type for field 'autoId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("cityId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cityId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cityId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cityId' in existing Realm file.");
        }
        // Strings follow the opposite rule: the column must be nullable, since the setters write
        // null with setNull.
        if (!table.isColumnNullable(columnInfo.cityIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'cityId' is required. Either set @Required to field 'cityId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("cityName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cityName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cityName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cityName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.cityNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'cityName' is required. Either set @Required to field 'cityName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("enName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'enName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'enName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.enNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'enName' is required. Either set @Required to field 'enName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("isReturn")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isReturn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isReturn") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'isReturn' in existing Realm file.");
        }
        // isReturn follows the same non-nullable rule as autoId.
        if (table.isColumnNullable(columnInfo.isReturnIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isReturn' does support null values in the existing Realm file. Use corresponding boxed type for field 'isReturn' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // This is the object the proxy constructor casts, so callers pass it on unchanged.
        return columnInfo;
    }

    /**
     * The same literal appears in initTable and validateTable; all three must change together if
     * the table is renamed.
     */
    public static String getTableName() {
        return "class_FlightCityRealmModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row with realm.createObject, then sets only the keys present in json,
     * so absent keys keep the new row's default values. For example, {"cityId":null,"isReturn":1}
     * leaves autoId untouched, sets cityId to null and isReturn to 1.
     */
    @SuppressWarnings("cast")
    public static FlightCityRealmModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        FlightCityRealmModel obj = realm.createObject(FlightCityRealmModel.class);
        if (json.has("autoId")) {
            // A JSON null for an int field throws IllegalArgumentException, but only after the row
            // has been created and any earlier fields have been set.
            if (json.isNull("autoId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field autoId to null.");
            }
            ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$autoId((int) json.getInt("autoId"));
        }
        if (json.has("cityId")) {
            // For string fields a JSON null is accepted and stored as a null cell.
            if (json.isNull("cityId")) {
                ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityId(null);
            } else {
                ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityId((java.lang.String) json.getString("cityId"));
            }
        }
        if (json.has("cityName")) {
            if (json.isNull("cityName")) {
                ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityName(null);
            } else {
                ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityName((java.lang.String) json.getString("cityName"));
            }
        }
        if (json.has("enName")) {
            if (json.isNull("enName")) {
                ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$enName(null);
            } else {
                ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$enName((java.lang.String) json.getString("enName"));
            }
        }
        // JSONObject.getInt also accepts numeric strings, so "1" becomes 1, and it throws
        // JSONException when the value is not a number.
        if (json.has("isReturn")) {
            if (json.isNull("isReturn")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isReturn to null.");
            }
            ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$isReturn((int) json.getInt("isReturn"));
        }
        return obj;
    }

    /**
     * Reads one JSON object token by token, so keys may appear in any order. The reader must be
     * positioned at the start of an object, or beginObject throws. A key that appears twice simply
     * calls its setter again, so the last value wins.
     */
    @SuppressWarnings("cast")
    public static FlightCityRealmModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        FlightCityRealmModel obj = realm.createObject(FlightCityRealmModel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("autoId")) {
                // peek runs first because nextInt cannot read a JSON null; the null has to be
                // consumed with skipValue instead.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before the throw, but the parse still ends here and the
                    // row created above keeps the fields set so far.
                    throw new IllegalArgumentException("Trying to set non-nullable field autoId to null.");
                } else {
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$autoId((int) reader.nextInt());
                }
            } else if (name.equals("cityId")) {
                // A null string value is skipped and then stored as a null cell.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityId(null);
                } else {
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityId((java.lang.String) reader.nextString());
                }
            } else if (name.equals("cityName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityName(null);
                } else {
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$cityName((java.lang.String) reader.nextString());
                }
            } else if (name.equals("enName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$enName(null);
                } else {
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$enName((java.lang.String) reader.nextString());
                }
            } else if (name.equals("isReturn")) {
                // nextInt throws NumberFormatException for values that are not whole ints, such as
                // 1.5.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isReturn to null.");
                } else {
                    ((FlightCityRealmModelRealmProxyInterface) obj).realmSet$isReturn((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped together with their values, including nested objects
                // and arrays.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the reader is left positioned after this object for the
        // caller.
        reader.endObject();
        return obj;
    }

    /**
     * Three cases, checked in this order: an object managed by a Realm on another thread is
     * rejected; an object already managed by a Realm with the same path is returned unchanged and
     * no row is created; anything else, meaning an unmanaged object or one from a different file
     * on the same thread, is copied into a new row.
     */
    public static FlightCityRealmModel copyOrUpdate(Realm realm, FlightCityRealmModel object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // update is passed through to copy, which creates a new row either way.
        return copy(realm, object, update, cache);
    }

    /**
     * Each call adds a new row, so copying two objects with equal values gives two separate rows.
     * The cast to RealmObjectProxy depends on createObject returning a proxy instance.
     */
    public static FlightCityRealmModel copy(Realm realm, FlightCityRealmModel newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        FlightCityRealmModel realmObject = realm.createObject(FlightCityRealmModel.class);
        // The source-to-proxy mapping goes into cache before any field is copied; all five fields
        // are plain values, so nothing here recurses.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((FlightCityRealmModelRealmProxyInterface) realmObject).realmSet$autoId(((FlightCityRealmModelRealmProxyInterface) newObject).realmGet$autoId());
        ((FlightCityRealmModelRealmProxyInterface) realmObject).realmSet$cityId(((FlightCityRealmModelRealmProxyInterface) newObject).realmGet$cityId());
        ((FlightCityRealmModelRealmProxyInterface) realmObject).realmSet$cityName(((FlightCityRealmModelRealmProxyInterface) newObject).realmGet$cityName());
        ((FlightCityRealmModelRealmProxyInterface) realmObject).realmSet$enName(((FlightCityRealmModelRealmProxyInterface) newObject).realmGet$enName());
        ((FlightCityRealmModelRealmProxyInterface) realmObject).realmSet$isReturn(((FlightCityRealmModelRealmProxyInterface) newObject).realmGet$isReturn());
        return realmObject;
    }

    /**
     * Builds a plain FlightCityRealmModel holding the row's current values, and returns null for
     * null input or when currentDepth exceeds maxDepth. The cache remembers the shallowest depth
     * at which each managed object was seen. For example, first seen at depth 2 and met again at
     * depth 1: 1 < 2, so the same instance is refilled and minDepth drops to 1. Met again at depth
     * 3: 3 >= 1, so it is returned as is.
     */
    public static FlightCityRealmModel createDetachedCopy(FlightCityRealmModel realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        FlightCityRealmModel standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        } else {
            CacheData<RealmObject> cachedObject = cache.get(realmObject);
            if (cachedObject != null) {
                // Reuse the cached object, or refill it because it is now encountered at a lower depth.
                if (currentDepth >= cachedObject.minDepth) {
                    return (FlightCityRealmModel) cachedObject.object;
                } else {
                    standaloneObject = (FlightCityRealmModel) cachedObject.object;
                    cachedObject.minDepth = currentDepth;
                }
            } else {
                // The new entry is stored before its fields are filled, so a later visit finds
                // this same instance.
                standaloneObject = new FlightCityRealmModel();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            ((FlightCityRealmModelRealmProxyInterface) standaloneObject).realmSet$autoId(((FlightCityRealmModelRealmProxyInterface) realmObject).realmGet$autoId());
            ((FlightCityRealmModelRealmProxyInterface) standaloneObject).realmSet$cityId(((FlightCityRealmModelRealmProxyInterface) realmObject).realmGet$cityId());
            ((FlightCityRealmModelRealmProxyInterface) standaloneObject).realmSet$cityName(((FlightCityRealmModelRealmProxyInterface) realmObject).realmGet$cityName());
            ((FlightCityRealmModelRealmProxyInterface) standaloneObject).realmSet$enName(((FlightCityRealmModelRealmProxyInterface) realmObject).realmGet$enName());
            ((FlightCityRealmModelRealmProxyInterface) standaloneObject).realmSet$isReturn(((FlightCityRealmModelRealmProxyInterface) realmObject).realmGet$isReturn());
            // The returned instance is the plain model class, not a proxy, so its setters do not
            // touch the Realm.
            return standaloneObject;
        }
    }

    /**
     * Checks isValid first so that a removed or closed row prints "Invalid object" instead of
     * failing inside a getter. Otherwise the output looks like FlightCityRealmModel =
     * [{autoId:3},{cityId:null},{cityName:...},{enName:...},{isReturn:0}], with null strings
     * printed as null.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FlightCityRealmModel = [");
        stringBuilder.append("{autoId:");
        stringBuilder.append(realmGet$autoId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cityId:");
        stringBuilder.append(realmGet$cityId() != null ? realmGet$cityId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cityName:");
        stringBuilder.append(realmGet$cityName() != null ? realmGet$cityName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enName:");
        stringBuilder.append(realmGet$enName() != null ? realmGet$enName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isReturn:");
        stringBuilder.append(realmGet$isReturn());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash comes from the row's identity (Realm path, table name, row index), not from field
     * values, which keeps it consistent with equals. Two proxy instances for the same row of the
     * same file hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int: index 5 gives 5, and index 4294967296 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only when o is the same proxy class with the same Realm path, table name and row
     * index. Two rows holding identical values are not equal, and an unmanaged
     * FlightCityRealmModel never equals a proxy because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FlightCityRealmModelRealmProxy aFlightCityRealmModel = (FlightCityRealmModelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aFlightCityRealmModel.realm.getPath();
        // The null-safe comparison treats two null paths as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aFlightCityRealmModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aFlightCityRealmModel.row.getIndex()) return false;

        return true;
    }

}
