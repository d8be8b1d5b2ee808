// Stand-in for the Realm mobile database (io.realm): column types.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING
}
