/*
 * Stand-in for ActiveAndroid's Model: a row of the model's table, written by save().
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId;

    /**
     * Inserts the row, or updates it when it was loaded or saved before.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                Object value = field.get(this);
                String name = field.getAnnotation(com.activeandroid.annotation.Column.class).name();
                if (value == null) values.putNull(name);
                else if (value instanceof Double) values.put(name, (Double) value);
                else if (value instanceof Number) values.put(name, ((Number) value).longValue());
                else values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null)
            mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        else
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id=?", new String[]{String.valueOf(mId)});
        return mId;
    }

    /**
     * Fills a new model of the given type from the cursor's current row.
     */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) throws Exception {
        T model = type.getDeclaredConstructor().newInstance();
        ((Model) model).mId = cursor.getLong(cursor.getColumnIndex("Id"));
        // Fields other than String and double are read with getInt in this stub, so long values
        // are cut to int, unlike ActiveAndroid, which reads long fields with getLong.
        for (Field field : ActiveAndroid.columns(type)) {
            int index = cursor.getColumnIndex(field.getAnnotation(com.activeandroid.annotation.Column.class).name());
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) field.set(model, null);
            } else if (t == String.class) field.set(model, cursor.getString(index));
            else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(index));
            else field.set(model, cursor.getInt(index));
        }
        return model;
    }
}
