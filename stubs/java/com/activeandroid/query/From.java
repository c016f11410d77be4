// Stand-in for ActiveAndroid's From clause (library not served by a registry): runs the query on
// the SQLite database through Model.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg);
        }
        return this;
    }

    public List<T> execute() {
        return com.activeandroid.QueryRunner.run(type, where.length() > 0 ? where.toString() : null, arguments.toArray(), null);
    }

    public T executeSingle() {
        List<T> rows = com.activeandroid.QueryRunner.run(type, where.length() > 0 ? where.toString() : null, arguments.toArray(), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
