package org.orman.dbms;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the orman mapper (not served by any registry): a working replacement written from
 * this project's calls. A database that MappingSession runs its SQL on.
 */
public interface Database {

    SQLiteDatabase getConnection();
}
