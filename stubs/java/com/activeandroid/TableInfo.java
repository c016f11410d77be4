// Stand-in for ActiveAndroid's table metadata (library not served by a registry): reads a Model's
// @Table/@Column annotations and creates its SQLite table (and any column it lacks) on first use.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    final Class<? extends Model> type;
    final String tableName;
    final Map<Field, String> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    columns.put(field, column.name());
                }
            }
        }
    }

    static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // This stub creates a Model's table the first time that class is used; the library
            // creates the tables of all models when the database file is first created.
            info.createTable(ActiveAndroid.getDatabase());
            INFOS.put(type, info);
        }
        return info;
    }

    static synchronized void reset() {
        INFOS.clear();
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            sql.append(", ").append(quote(e.getValue())).append(' ').append(sqlType(e.getKey().getType()));
        }
        db.execSQL(sql.append(')').toString());

        // a table made by an older build may lack newer columns
        Set<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        // Columns that an existing table lacks are added here with ALTER TABLE; the library adds
        // none by itself and changes a schema only through migration scripts run on a version
        // upgrade.
        for (Map.Entry<Field, String> e : columns.entrySet()) {
            if (!present.contains(e.getValue())) {
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(e.getValue()) + ' '
                        + sqlType(e.getKey().getType()));
            }
        }
    }

    static String sqlType(Class<?> t) {
        if (t == String.class || t == Character.class || t == char.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }
}
