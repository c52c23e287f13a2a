package net.duohuo.dhroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.Entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the dhroid framework's DhDB: stores @Entity objects in SQLite, one table per class
 * (created when first used), one column per instance field. The field marked @Column(pk = true)
 * is the auto-increment key: 0 means "not stored yet".
 */
public class DhDB {

    private final SQLiteOpenHelper helper;

    private final Set<String> createdTables = new HashSet<String>();

    public DhDB(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Inserts obj when its key is 0 (or no row has its key) and sets the key to the new row id;
     * otherwise updates the row with that key.
     */
    public void save(Object obj) {
        Class<?> cls = obj.getClass();
        SQLiteDatabase db = open(cls);
        String table = tableName(cls);
        Field pk = pkField(cls);
        ContentValues values = new ContentValues();
        for (Field field : fields(cls)) {
            if (field.equals(pk)) {
                continue;
            }
            putValue(values, field, obj);
        }
        long id = pk == null ? 0 : getLong(pk, obj);
        if (id != 0) {
            int rows = db.update(table, values, pk.getName() + "=?", new String[] { String.valueOf(id) });
            if (rows > 0) {
                return;
            }
            values.put(pk.getName(), id);
        }
        long rowId = db.insert(table, null, values);
        if (pk != null && id == 0 && rowId != -1) {
            setLong(pk, obj, rowId);
        }
    }

    /**
     * Deletes the row with obj's key.
     */
    public void delete(Object obj) {
        Class<?> cls = obj.getClass();
        Field pk = pkField(cls);
        if (pk == null) {
            throw new IllegalArgumentException(cls.getName() + " has no @Column(pk = true) field");
        }
        open(cls).delete(tableName(cls), pk.getName() + "=?",
                new String[] { String.valueOf(getLong(pk, obj)) });
    }

    /**
     * The rows matching where (an SQL condition, which may end with an order by), with args bound
     * to its ? in order. An empty where selects all rows.
     */
    public <T> List<T> queryList(Class<T> cls, String where, Object... args) {
        SQLiteDatabase db = open(cls);
        String sql = "select * from " + tableName(cls);
        if (where != null && where.trim().length() > 0) {
            sql += " where " + where;
        }
        String[] bindArgs = new String[args == null ? 0 : args.length];
        for (int i = 0; i < bindArgs.length; i++) {
            bindArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, bindArgs);
        try {
            List<Field> fields = fields(cls);
            while (cursor.moveToNext()) {
                T item = cls.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        readValue(cursor, index, field, item);
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private synchronized SQLiteDatabase open(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(cls);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table).append(" (");
            Field pk = pkField(cls);
            boolean first = true;
            for (Field field : fields(cls)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(field.getName()).append(' ');
                if (field.equals(pk)) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(sqlType(field.getType()));
                }
            }
            sql.append(")");
            db.execSQL(sql.toString());
            createdTables.add(table);
        }
        return db;
    }

    private static String tableName(Class<?> cls) {
        Entity entity = cls.getAnnotation(Entity.class);
        if (entity != null && entity.table().length() > 0) {
            return entity.table();
        }
        return cls.getSimpleName();
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                list.add(field);
            }
            cls = cls.getSuperclass();
        }
        return list;
    }

    private static Field pkField(Class<?> cls) {
        for (Field field : fields(cls)) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.pk()) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void putValue(ContentValues values, Field field, Object obj) {
        String name = field.getName();
        Object value;
        try {
            value = field.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Boolean) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(name, ((Number) value).doubleValue());
        } else {
            values.put(name, ((Number) value).longValue());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object item) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(item, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(item, cursor.getString(index));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (type == short.class || type == Short.class) {
            field.set(item, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(item, cursor.getFloat(index));
        }
    }

    private static long getLong(Field field, Object obj) {
        try {
            Object value = field.get(obj);
            return value == null ? 0 : ((Number) value).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setLong(Field field, Object obj, long value) {
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(obj, (int) value);
            } else {
                field.set(obj, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
