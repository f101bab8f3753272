/*
 * Stand-in for the LitePal ORM library (org.litepal): only the members the app calls, on Android's
 * SQLiteDatabase. Each LitePalSupport subclass gets a table of its own fields, made on first use.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> created = new HashSet<>();

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(new String[0]).find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            try (Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions),
                    args(conditions), null, null, null)) {
                while (cursor.moveToNext()) {
                    T model = modelClass.newInstance();
                    for (Field field : columns(modelClass)) {
                        int index = cursor.getColumnIndex(field.getName());
                        Class<?> type = field.getType();
                        if (type == String.class) field.set(model, cursor.getString(index));
                        else if (type == int.class) field.setInt(model, cursor.getInt(index));
                        else if (type == long.class) field.setLong(model, cursor.getLong(index));
                        else if (type == boolean.class) field.setBoolean(model, cursor.getInt(index) != 0);
                        else if (type == float.class) field.setFloat(model, cursor.getFloat(index));
                        else if (type == double.class) field.setDouble(model, cursor.getDouble(index));
                    }
                    ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndex("id")));
                    list.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }

    public static SQLiteDatabase database(Class<?> modelClass) {
        synchronized (created) {
            if (db == null) {
                // The database file name is fixed here, whereas LitePal takes it from the dbname
                // set in litepal.xml.
                db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            }
            if (created.add(modelClass)) {
                // A table is only ever created, never altered, so a field added to a model after
                // its table exists gets no column; LitePal instead upgrades its tables when the
                // version in litepal.xml rises.
                StringBuilder sql = new StringBuilder("create table if not exists " + table(modelClass)
                        + " (id integer primary key autoincrement");
                for (Field field : columns(modelClass)) {
                    Class<?> type = field.getType();
                    sql.append(", ").append(field.getName()).append(type == String.class ? " text"
                            : type == float.class || type == double.class ? " real" : " integer");
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.unique()) sql.append(" unique");
                    if (column != null && !column.defaultValue().isEmpty()) {
                        sql.append(" default ").append(DatabaseUtils.sqlEscapeString(column.defaultValue()));
                    }
                }
                db.execSQL(sql.append(")").toString());
            }
            return db;
        }
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    public static ContentValues toValues(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value != null) values.put(field.getName(), String.valueOf(value));
                else values.putNull(field.getName());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
