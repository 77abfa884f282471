/*
 * Stand-in for ActiveAndroid's From: the clauses of a Select or Delete, with values bound as
 * parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final boolean delete;
    private String where, groupBy, orderBy;
    private final List<String> args = new ArrayList<>();

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        where = clause;
        for (Object arg : args)
            this.args.add(String.valueOf(arg));
        return this;
    }

    public From<T> groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        String[] params = args.toArray(new String[0]);
        List<T> rows = new ArrayList<>();
        if (delete) {
            db.delete(ActiveAndroid.tableName(type), where, params);
            // A delete returns an empty list here, unlike ActiveAndroid, which returns null.
            return rows;
        }
        try (Cursor cursor = db.query(ActiveAndroid.tableName(type), null, where, params, groupBy, null, orderBy)) {
            while (cursor.moveToNext())
                rows.add(Model.load(type, cursor));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    /**
     * This stub loads every matching row and keeps the first, unlike ActiveAndroid, which adds
     * LIMIT 1 to the query.
     */
    public T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
