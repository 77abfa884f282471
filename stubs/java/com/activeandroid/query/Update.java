/*
 * Stand-in for ActiveAndroid's Update: new Update(Model.class).set(...).where(...).execute(), with
 * values bound as parameters.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Update {
    private final Class<? extends Model> type;
    private String set, where;
    private final List<Object> args = new ArrayList<>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String set, Object... args) {
        this.set = set;
        for (Object arg : args)
            this.args.add(arg);
        return this;
    }

    public Update where(String where, Object... args) {
        this.where = where;
        // Arguments bind in call order, so set must be called before where for the placeholders to
        // match.
        for (Object arg : args)
            this.args.add(arg);
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase(type).execSQL("UPDATE " + ActiveAndroid.tableName(type) + " SET " + set
                + (where != null ? " WHERE " + where : ""), args.toArray());
    }
}
