package org.orman.mapper;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.orman.dbms.Database;
import org.orman.mapper.annotation.Index;
import org.orman.mapper.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the orman mapper (not served by any registry): a working replacement written from
 * this project's calls, over Android's SQLite. An entity is stored in a table named after its class
 * (BandModel in band_model), one column a public instance field under the field's name; booleans
 * are stored as 0 or 1 and dates as milliseconds, so that they sort in time order.
 */
public class MappingSession {

    private static Database database;
    private static final Set<Class<?>> entities = new LinkedHashSet<Class<?>>();

    public static void registerDatabase(Database db) {
        database = db;
    }

    public static void registerEntity(Class<?> entity) {
        entities.add(entity);
    }

    /**
     * Creates the table and indexes of each registered entity that the database lacks.
     */
    public static void start() {
        SQLiteDatabase db = connection();
        for (Class<?> entity : entities) {
            String table = tableName(entity);
            List<Field> fields = columns(entity);
            StringBuilder columns = new StringBuilder();
            for (Field field : fields) {
                Class<?> type = field.getType();
                String sqlType = type == double.class ? "REAL" : type == String.class ? "TEXT" : "INTEGER";
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                columns.append(columns.length() == 0 ? "" : ", ").append(field.getName()).append(' ').append(sqlType)
                        .append(key == null ? "" : key.autoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
            for (Field field : fields) {
                Index index = field.getAnnotation(Index.class);
                if (index != null) {
                    db.execSQL("CREATE " + (index.unique() ? "UNIQUE " : "") + "INDEX IF NOT EXISTS " + table + "_"
                            + field.getName() + " ON " + table + " (" + field.getName() + ")");
                }
            }
        }
    }

    static SQLiteDatabase connection() {
        return database.getConnection();
    }

    static String tableName(Class<?> entity) {
        return entity.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    static List<Field> columns(Class<?> entity) {
        List<Field> ret = new ArrayList<Field>();
        for (Field field : entity.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                ret.add(field);
            }
        }
        return ret;
    }

    static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    static SQLiteStatement statement(String sql, List<Object> args) {
        SQLiteStatement statement = connection().compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, toSql(args.get(i)));
        }
        return statement;
    }
}
