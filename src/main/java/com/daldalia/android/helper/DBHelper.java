/*
 * Opens a local SQLite database of aircraft types and answers code-to-name lookups from table
 * aircraft. On first open it builds the database by running a bundled asset script line by line.
 * onUpgrade rebuilds the table from the same script, and each lookup closes the database
 * afterwards.
 */
package com.daldalia.android.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 机型库：首次打开时由 assets/aircraft_types.sql(每行一条语句)建表
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "aircraft.db";
    private static final String SQL_ASSET = "aircraft_types.sql";

    private final Context context;

    public DBHelper(Context context) {
        // Schema version 1. Raising it makes SQLiteOpenHelper call onUpgrade on existing installs,
        // which drops and re-creates the table.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SQL_ASSET), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped and every other line goes to execSQL as one
                    // statement, so no statement may span lines.
                    if (line.trim().length() > 0) {
                        db.execSQL(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so a missing or unreadable asset surfaces
            // as an unchecked failure the first time the database is opened.
            throw new IllegalStateException("cannot read " + SQL_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS aircraft");
        onCreate(db);
    }

    /**
     * 返回 "代码,名称"；库中没有时名称为 "null"
     */
    public String getAirCraftType(String craftType) {
        String name = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM aircraft WHERE code = ?", new String[]{craftType});
        try {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } finally {
            cursor.close();
            // Closes the helper's database after every lookup, so each call reopens it through
            // getReadableDatabase.
            close();
        }
        return craftType + "," + name;
    }
}
