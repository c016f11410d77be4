// Part of the ActiveAndroid stand-in (library not served by a registry): lets the query package
// run a SELECT on a Model's table.
package com.activeandroid;

import java.util.List;

public final class QueryRunner {
    private QueryRunner() {
    }

    public static <T extends Model> List<T> run(Class<T> type, String where, Object[] args, String limit) {
        return Model.query(type, where, args, limit);
    }
}
