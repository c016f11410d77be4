// Stand-in for ActiveAndroid's Model (library not served by a registry): a row of the table its
// @Table names, persisted in SQLite through android.database.sqlite. Fields marked @Column are
// stored; a field holding another Model is stored as that row's Id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private static final Map<String, Model> CACHE = new HashMap<>();

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> e : info.columns.entrySet()) {
                putValue(values, e.getValue(), e.getKey().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = db.insert(TableInfo.quote(info.tableName), null, values);
        } else {
            db.update(TableInfo.quote(info.tableName), values, "Id=?", new String[] {String.valueOf(mId)});
        }
        synchronized (CACHE) {
            CACHE.put(key(info.tableName, mId), this);
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase().delete(TableInfo.quote(info.tableName), "Id=?",
                new String[] {String.valueOf(mId)});
        synchronized (CACHE) {
            CACHE.remove(key(info.tableName, mId));
        }
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) {
            return new ArrayList<>();
        }
        return query(type, TableInfo.quote(foreignKey) + "=?", new Object[] {mId}, null);
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Model) {
            Long id = ((Model) value).getId();
            if (id == null) {
                values.putNull(column);
            } else {
                values.put(column, id);
            }
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            // A value with no branch above, a java.util.Date for one, is stored here as its
            // toString() text, and load() has no branch to read it back; the library instead
            // converts such types through its registered serializers, turning a Date into a
            // millisecond long.
            values.put(column, value.toString());
        }
    }

    static String key(String table, long id) {
        return table + "@" + id;
    }

    static <T extends Model> List<T> query(Class<T> type, String where, Object[] args, String limit) {
        TableInfo info = TableInfo.get(type);
        String[] selectionArgs = null;
        if (args != null && args.length > 0) {
            selectionArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof Boolean) {
                    arg = ((Boolean) arg) ? 1 : 0;
                } else if (arg instanceof Model) {
                    arg = ((Model) arg).getId();
                }
                selectionArgs[i] = String.valueOf(arg);
            }
        }
        // Every query in this stub sorts by Id, so From.execute returns rows in Id order; the
        // library's From orders rows only when orderBy is called.
        Cursor cursor = ActiveAndroid.getDatabase().query(TableInfo.quote(info.tableName), null, where,
                selectionArgs, null, null, "Id", limit);
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                result.add(load(type, info, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Model> T load(Class<T> type, TableInfo info, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("Id"));
        T entity;
        synchronized (CACHE) {
            entity = (T) CACHE.get(key(info.tableName, id));
        }
        try {
            if (entity == null) {
                Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                entity = ctor.newInstance();
                ((Model) entity).mId = id;
                synchronized (CACHE) {
                    CACHE.put(key(info.tableName, id), entity);
                }
            }
            for (Map.Entry<Field, String> e : info.columns.entrySet()) {
                Field field = e.getKey();
                int index = cursor.getColumnIndex(e.getValue());
                if (index < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                boolean isNull = cursor.isNull(index);
                if (isNull && !t.isPrimitive()) {
                    field.set(entity, null);
                } else if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                } else if (Model.class.isAssignableFrom(t)) {
                    field.set(entity, findById((Class<? extends Model>) t, cursor.getLong(index)));
                } else if (t.isEnum()) {
                    field.set(entity, Enum.valueOf((Class) t, cursor.getString(index)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return entity;
    }

    private static Model findById(Class<? extends Model> type, long id) {
        TableInfo info = TableInfo.get(type);
        synchronized (CACHE) {
            Model cached = CACHE.get(key(info.tableName, id));
            if (cached != null) {
                return cached;
            }
        }
        List<? extends Model> rows = query(type, "Id=?", new Object[] {id}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
