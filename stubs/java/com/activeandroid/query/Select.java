/*
 * Stand-in for ActiveAndroid's Select: new Select().all().from(Model.class)...
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select all() {
        return this;
    }

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, false);
    }
}
