package org.orman.mapper;

import android.database.Cursor;

import org.orman.mapper.annotation.PrimaryKey;
import org.orman.sql.Query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the orman mapper (not served by any registry): a working replacement written from
 * this project's calls. A stored entity: insert adds its row and fills in its auto-increment
 * primary key, update writes the row that key names, and the static methods read rows back.
 */
public class Model<T> {

    public void insert() {
        List<Field> fields = MappingSession.columns(getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Field key = null;
        for (Field field : fields) {
            PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
            if (pk != null && pk.autoIncrement()) {
                key = field;
                continue;
            }
            names.append(names.length() == 0 ? "" : ", ").append(field.getName());
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(get(field));
        }
        long rowId = MappingSession.statement("INSERT INTO " + MappingSession.tableName(getClass()) + " (" + names
                + ") VALUES (" + marks + ")", args).executeInsert();
        if (key != null) {
            set(key, (int) rowId);
        }
    }

    public void update() {
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Field key = null;
        for (Field field : MappingSession.columns(getClass())) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                key = field;
                continue;
            }
            sets.append(sets.length() == 0 ? "" : ", ").append(field.getName()).append(" = ?");
            args.add(get(field));
        }
        args.add(get(key));
        MappingSession.statement("UPDATE " + MappingSession.tableName(getClass()) + " SET " + sets + " WHERE "
                + key.getName() + " = ?", args).executeUpdateDelete();
    }

    public static <E> List<E> fetchAll(Class<E> type) {
        return fetchQuery(ModelQuery.select().from(type).getQuery(), type);
    }

    public static <E> List<E> fetchQuery(Query query, Class<E> type) {
        String[] args = new String[query.args.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(MappingSession.toSql(query.args.get(i)));
        }
        List<E> ret = new ArrayList<E>();
        List<Field> columns = MappingSession.columns(type);
        Cursor cursor = MappingSession.connection().rawQuery(query.sql, args);
        try {
            while (cursor.moveToNext()) {
                E entity = type.getDeclaredConstructor().newInstance();
                for (Field field : columns) {
                    int i = cursor.getColumnIndex(field.getName());
                    Class<?> t = field.getType();
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    field.set(entity, t == int.class ? (Object) cursor.getInt(i)
                            : t == double.class ? (Object) cursor.getDouble(i)
                            : t == boolean.class ? (Object) (cursor.getInt(i) != 0)
                            : t == Date.class ? new Date(cursor.getLong(i)) : cursor.getString(i));
                }
                ret.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return ret;
    }

    public static void execute(Query query) {
        MappingSession.statement(query.sql, query.args).executeUpdateDelete();
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, Object value) {
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
