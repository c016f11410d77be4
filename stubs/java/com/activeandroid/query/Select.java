// Stand-in for ActiveAndroid's Select query builder (library not served by a registry).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
