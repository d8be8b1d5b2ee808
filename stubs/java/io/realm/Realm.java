// Stand-in for the Realm mobile database (io.realm): one in-memory store per process, tables of
// the generated *RealmProxy classes.
// Usage (helper.RealmHelper):
//   Realm realm = Realm.getInstance(context);
//   realm.beginTransaction();
//   realm.where(FlightCityRealmModel.class).equalTo("cityId", id).equalTo("isReturn", 0).findAll().clear();
//   FlightCityRealmModel m = realm.createObject(FlightCityRealmModel.class);  // then m.setXxx(...)
//   realm.commitTransaction();
//   RealmResults<FlightCityRealmModel> list = realm.where(FlightCityRealmModel.class)
//           .equalTo("isReturn", 0).findAllSorted("autoId", false);
//   ... read or copy the results, then realm.close(): objects of a closed Realm throw IllegalStateException.
// Writes (createObject, RealmResults.clear) need an open transaction; one Realm is used on its own thread only.
package io.realm;

import android.content.Context;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class Realm {

    private static ImplicitTransaction store;
    private static final Map<Class<?>, ColumnInfo> COLUMN_INFOS = new HashMap<Class<?>, ColumnInfo>();

    final long threadId = Thread.currentThread().getId();
    boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Unlike Realm, which hands back one cached, reference-counted instance per thread, each call
     * here builds a new Realm over the same shared store, so closing one instance leaves the
     * others open and usable.
     */
    public static synchronized Realm getInstance(Context context) {
        if (store == null) {
            store = new ImplicitTransaction(new File(context.getFilesDir(), "default.realm").getPath());
        }
        return new Realm();
    }

    public String getPath() {
        return store.getPath();
    }

    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void close() {
        checkIfValid();
        inTransaction = false;
        closed = true;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        ColumnInfo info = columnInfo(clazz);
        Table table = table(clazz);
        return newObject(clazz, info, table.getUncheckedRow(table.addEmptyRow()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz, columnInfo(clazz), table(clazz));
    }

    Table table(Class<?> clazz) {
        return store.getTable("class_" + clazz.getSimpleName());
    }

    /** 与 Realm 相同：按类名找到生成的代理类，首次使用时建表并校验 */
    static synchronized ColumnInfo columnInfo(Class<?> clazz) {
        ColumnInfo info = COLUMN_INFOS.get(clazz);
        if (info == null) {
            Class<?> proxy = proxyClass(clazz);
            try {
                proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, store);
                info = (ColumnInfo) proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, store);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm", e);
            }
            COLUMN_INFOS.put(clazz, info);
        }
        return info;
    }

    <E extends RealmObject> E newObject(Class<E> clazz, ColumnInfo info, UncheckedRow row) {
        try {
            E object = clazz.cast(proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class).newInstance(info));
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm", e);
        }
    }

    private static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm", e);
        }
    }
}
