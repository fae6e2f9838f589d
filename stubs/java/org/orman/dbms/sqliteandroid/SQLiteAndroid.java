package org.orman.dbms.sqliteandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.orman.dbms.Database;

/**
 * Stand-in for the orman mapper (not served by any registry): a working replacement written from
 * this project's calls. An Android SQLite database file; MappingSession.start creates the tables.
 */
public class SQLiteAndroid extends SQLiteOpenHelper implements Database {

    public SQLiteAndroid(Context context, String fileName, int version) {
        super(context, fileName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public SQLiteDatabase getConnection() {
        return getWritableDatabase();
    }
}
