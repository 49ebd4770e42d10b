// Stand-in for LitePal's DataSupport (org.litepal:core, not served here): a small ORM over Android's SQLite.
// One table per model class (its simple name, lower case) made from the class's fields by reflection, "id" as the key;
// conditions are LitePal's: {"where clause with ?", value, ...}; no conditions means every row.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static Context sDbContext;
    private static SQLiteDatabase sDb;
    private static final Set<String> sTables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    long baseObjId;

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null);
        }
        StringBuilder clause = new StringBuilder(ID).append(" IN (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = clause.append(')').toString();
        return query(modelClass, conditions);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database();
        return db.delete(table(db, modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = database();
        return db.update(table(db, modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).write(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                write(database());
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        synchronized (DataSupport.class) {
            List<?> rows = query(getClass(), conditions);
            if (rows.isEmpty()) {
                return save();
            }
            SQLiteDatabase db = database();
            db.beginTransaction();
            try {
                for (Object row : rows) {
                    assignId(((DataSupport) row).baseObjId);
                    write(db);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (RuntimeException e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes every mapped field, so zero, false and null values overwrite the row too; LitePal's
     * update(id) sets only fields holding non-default values, unless setToDefault names them.
     */
    public int update(long id) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database();
            return db.update(table(db, getClass()), values(), ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Removes only this model's own row; LitePal's delete() also removes rows of associated models
     * that refer to it.
     */
    public int delete() {
        synchronized (DataSupport.class) {
            if (baseObjId <= 0) {
                return 0;
            }
            SQLiteDatabase db = database();
            int rows = db.delete(table(db, getClass()), ID + " = ?", new String[]{String.valueOf(baseObjId)});
            assignId(0);
            return rows;
        }
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = database();
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table(db, modelClass), null, whereClause(conditions), whereArgs(conditions),
                null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, cursor));
            }
        }
        return result;
    }

    private void write(SQLiteDatabase db) {
        String table = table(db, getClass());
        ContentValues values = values();
        if (baseObjId > 0 && db.update(table, values, ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return;
        }
        long own = ownId();
        if (baseObjId == 0 && own > 0) {
            values.put(ID, own); // a model that carries its own id (NotificationInfo) keeps it as its row key
        }
        long id = db.insertOrThrow(table, null, values);
        assignId(id);
    }

    private long ownId() {
        Field idField = idField(getClass());
        try {
            return idField == null ? 0 : ((Number) idField.get(this)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                String column = column(field);
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof byte[]) {
                    values.put(column, (byte[]) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private void assignId(long id) {
        baseObjId = id;
        Field idField = idField(getClass());
        if (idField == null) {
            return;
        }
        try {
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(this, (int) id);
            } else {
                idField.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((DataSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            for (Field field : fields(modelClass)) {
                int index = cursor.getColumnIndex(column(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == char.class || type == Character.class) {
                    String text = cursor.getString(index);
                    if (!text.isEmpty()) {
                        field.set(model, text.charAt(0));
                    }
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + modelClass.getName() + " from the database", e);
        }
    }

    private static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        int placeholders = 0;
        for (char c : conditions[0].toCharArray()) {
            if (c == '?') {
                placeholders++;
            }
        }
        if (conditions.length != placeholders + 1) {
            // Throws IllegalArgumentException here, where LitePal throws its DataSupportException
            // with the same message.
            throw new IllegalArgumentException("The parameters in conditions are incorrect.");
        }
        return conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static synchronized SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        if (sDb == null || sDbContext != context || !sDb.isOpen()) {
            // Opens litepal.db at version 1 with no create or upgrade work, and table() builds
            // each table on its first use; LitePal takes the name, version and mapped classes from
            // litepal.xml and builds their tables as the database opens.
            sDb = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            sDbContext = context;
            sTables.clear();
        }
        return sDb;
    }

    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase(Locale.US);
        if (sTables.contains(name)) {
            return name;
        }
        List<Field> fields = fields(modelClass);
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            create.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(create.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.US));
            }
        }
        // Tables here only gain missing columns and never lose or retype one; LitePal, when the
        // litepal.xml version rises, also drops columns whose fields are gone.
        for (Field field : fields) {
            if (!existing.contains(column(field))) {
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column(field) + " " + sqlType(field.getType()));
            }
        }
        sTables.add(name);
        return name;
    }

    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> fields = sFields.get(modelClass);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(field.getType()) == null
                        || ID.equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        sFields.put(modelClass, fields);
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())
                        && (type == long.class || type == Long.class || type == int.class || type == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String column(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        // Fields of any other type, such as another model or a List, get no column and are skipped
        // by fields(); LitePal stores such fields as associations between tables.
        return null;
    }
}
