package com.elrotix.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * sql : 记录数据表格
 *
 */
public class SQLiteUtil {

    /**
     * Classes already checked in this process, used only as a key set; a table changed on disk
     * after its first check is not looked at again.
     */
    private final static HashMap<Class<?>, Class<?>> CHECK_TABLE_MAP = new HashMap<Class<?>, Class<?>>();
    /**
     * Set by init; open dereferences it, so calling open before init throws NullPointerException.
     */
    private static Context context;

    public static final synchronized void init(Context context) {
        SQLiteUtil.context = context;
    }

    public static final synchronized SQLiteDatabase open(String db) {
        return context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
    }

    public static final synchronized SQLiteClient openClient(Context context, String db) {
        return new SQLiteClient(context.openOrCreateDatabase(db, Context.MODE_PRIVATE, null));
    }

    public static final synchronized void close(SQLiteDatabase database) {
        database.close();
    }

    public static final synchronized void dropTable(SQLiteDatabase database, Class<?> clazz) {
        // There is no IF EXISTS, so dropping a table that does not exist makes execSQL throw
        // SQLException.
        StringBuffer buffer = new StringBuffer("DROP TABLE ").append(clazz.getSimpleName());
        database.execSQL(buffer.toString());
    }

    public static final synchronized void createTable(SQLiteDatabase database, Class<?> clazz) {
        List<Field> fields = null;
        boolean skipSupperClazz = false;
        if (skipSupperClazz) {
            fields = FieldUtil.getDeclaredFields(clazz);
        } else {
            fields = FieldUtil.getFields(clazz);
        }
        // IF NOT EXISTS makes this a no-op for an existing table, so a table whose class has
        // changed is altered only through checkTable.
        StringBuffer buffer = new StringBuffer("CREATE ").append("TABLE IF NOT EXISTS ").append(clazz.getSimpleName());
        buffer.append("(");
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            SQLite fileLite = field.getAnnotation(SQLite.class);
            // Fields whose Java type has no SQL mapping get no column; an annotated field id with
            // ID set gives 'id' followed by its SQL type and "PRIMARY KEY AUTOINCREMENT ".
            String type = SQLiteDataType.getSQLiteType(field.getType());
            if (type != null) {
                buffer.append("'");
                buffer.append(field.getName()).append("' ").append(type).append(" ").append(getSQLiteInfo(fileLite));
                if (i != fields.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        buffer.append(")");
        database.execSQL(buffer.toString());
    }

    public static final synchronized void checkTable(SQLiteDatabase database, Class<?> clazz) {
        // Each class is checked at most once per process, and because the method is synchronized,
        // two threads never check the same class at the same time.
        if (!CHECK_TABLE_MAP.containsKey(clazz)) {
            System.out.println("checkTable : " + clazz.getSimpleName());
            Cursor cursor = database.rawQuery("PRAGMA table_info(" + clazz.getSimpleName() + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                Hashtable<String, SQLiteDataType> exsitMap = new Hashtable<String, SQLiteDataType>();
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    SQLiteDataType dataType = SQLiteDataType.create(cursor.getInt(cursor.getColumnIndex("pk")) == 1,
                            name,
                            cursor.getString(cursor.getColumnIndex("type")));
                    exsitMap.put(name, dataType);
                } while (cursor.moveToNext());
                List<Field> fields = FieldUtil.getFields(clazz);
                try {
                    for (Field field : fields) {
                        // remove rather than get, so whatever is left in the map after this loop
                        // is a column with no matching field.
                        SQLiteDataType dataType = exsitMap.remove(field.getName());
                        SQLite lite = field.getAnnotation(SQLite.class);
                        if (dataType != null) {
                            SQLiteDataType fieldDataType = SQLiteDataType.create(field);
                            // A column the field no longer matches is made again from the field.
                            if (!dataType.isSame(fieldDataType)) {
                                // Dropping and then adding the column loses the values stored in
                                // it; only the column definition is taken from the field.
                                deleteColumn(database, clazz, field, lite);
                                addColumn(database, clazz, field, lite);
                            }
                        } else {
                            // A field with no column yet is added, and existing rows hold NULL in
                            // it.
                            addColumn(database, clazz, field, lite);
                        }
                    }
                    // Columns whose field is gone.
                    for (String column : exsitMap.keySet())
                        deleteColumn(database, clazz, column);
                } catch (SQLException e) {
                    // ALTER TABLE can't add or drop a UNIQUE, PRIMARY KEY or NOT NULL column
                    rebuildTable(database, clazz, fields);
                }
            } else {
                createTable(database, clazz);
            }
            // Reached after the alterations or a rebuild; any exception other than SQLException
            // propagates before this, so the class stays unrecorded and the next call checks it
            // again.
            CHECK_TABLE_MAP.put(clazz, clazz);
        }
    }

    /** Makes the table again from its class, keeping the rows of the columns that both have. */
    private final static void rebuildTable(SQLiteDatabase database, Class<?> clazz, List<Field> fields) {
        String table = clazz.getSimpleName();
        // Renaming first frees the table name, so createTable builds the new schema under it while
        // the old rows wait in table_old.
        database.execSQL("ALTER TABLE " + table + " RENAME TO " + table + "_old");
        createTable(database, clazz);
        // Only column names are read from the old table, so a column present in both tables is
        // copied as stored even if its declared type has changed.
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + "_old)", null);
        List<String> old = new ArrayList<String>();
        while (cursor.moveToNext())
            old.add(cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
        StringBuffer columns = new StringBuffer();
        // Copies only fields that have a column in both tables; for fields a and b where the old
        // table has only a, this gives INSERT INTO T ("a") SELECT "a" FROM T_old.
        for (Field field : fields)
            if (old.contains(field.getName()) && SQLiteDataType.getSQLiteType(field.getType()) != null)
                columns.append(columns.length() > 0 ? ",\"" : "\"").append(field.getName()).append("\"");
        database.execSQL("INSERT INTO " + table + " (" + columns + ") SELECT " + columns + " FROM " + table + "_old");
        // Dropped only after the copy; if the INSERT throws, T_old is left beside the new table.
        database.execSQL("DROP TABLE " + table + "_old");
    }

    /**
     * Builds, for example, ALTER TABLE User ADD COLUMN age followed by the field's SQL type and
     * then the constraint text from getSQLiteInfo, appended as is.
     */
    private final static void addColumn(SQLiteDatabase database, Class<?> clazz, Field field, SQLite lite) {
        StringBuffer buffer = new StringBuffer("ALTER TABLE ");
        buffer.append(clazz.getSimpleName());
        buffer.append(" ADD COLUMN ");
        buffer.append(field.getName());
        buffer.append(" ");
        buffer.append(SQLiteDataType.getSQLiteType(field));
        buffer.append(" ");
        buffer.append(getSQLiteInfo(lite));
        database.execSQL(buffer.toString());
    }

    public final static void deleteColumn(SQLiteDatabase database, Class<?> clazz, Field field, SQLite lite) {
        deleteColumn(database, clazz, field.getName());
    }

    private final static void deleteColumn(SQLiteDatabase database, Class<?> clazz, String column) {
        // SQLite refuses DROP COLUMN for a primary key or UNIQUE column, among others, and that
        // SQLException reaches the catch in checkTable.
        database.execSQL("ALTER TABLE " + clazz.getSimpleName() + " DROP COLUMN '" + column + "'");
    }

    /**
     * Builds the constraint text for one column, or "" for a null annotation. Each part ends with
     * a space; for example, UNIQUE plus NOT_NULL gives "UNIQUE NOT NULL ".
     */
    private final static String getSQLiteInfo(SQLite lite) {
        StringBuffer buffer = new StringBuffer();
        // info
        if (lite != null) {
            // primary
            boolean id = false;
            // ID takes precedence: it writes both PRIMARY KEY and AUTOINCREMENT and suppresses the
            // separate PRIMARY_KEY and AUTO_INCREMENT flags, so neither keyword is written twice.
            if (lite.ID()) {
                buffer.append("PRIMARY KEY").append(" ").append("AUTOINCREMENT ");
                id = true;
            }
            if (lite.PRIMARY_KEY() && !id) {
                buffer.append("PRIMARY KEY ");
            }
            if (lite.AUTO_INCREMENT() && !id) {
                buffer.append("AUTOINCREMENT ");
            }
            // unique
            if (lite.UNIQUE()) {
                buffer.append("UNIQUE ");
            }
            // not null
            if (lite.NOT_NULL()) {
                buffer.append("NOT NULL ");
            }
            // check
            if (lite.CHECK().length() > 0) {
                // CHECK comes last and has no trailing space; the annotation value is inserted
                // verbatim, so it must carry its own parentheses, for example "(age>0)" gives
                // "CHECK (age>0)".
                buffer.append("CHECK").append(" ").append(lite.CHECK());
            }
        }
        return buffer.toString();
    }


    /**
     * A column name and value pair, passed to insert and delete.
     */
    public static final class Param {
        protected String key;
        protected Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Only String, Integer, Float, Long and Double values are stored; any other type, including
     * null, is skipped, so that column gets NULL or its default.
     */
    public static final synchronized void insert(SQLiteDatabase database, Class<?> clazz, Param... params) {
        ContentValues contentValues = new ContentValues();
        for (Param param : params) {
            if (String.class.isInstance(param.value)) {
                contentValues.put(param.key, (String) param.value);
            } else if (Integer.class.isInstance(param.value)) {
                contentValues.put(param.key, (Integer) param.value);
            } else if (Float.class.isInstance(param.value)) {
                contentValues.put(param.key, (Float) param.value);
            } else if (Long.class.isInstance(param.value)) {
                contentValues.put(param.key, (Long) param.value);
            } else if (Double.class.isInstance(param.value)) {
                contentValues.put(param.key, (Double) param.value);
            }
        }
        database.insert(clazz.getSimpleName(), null, contentValues);
    }

    /**
     * Joins each param as key=? with AND, so params a=1 and b=x give "a=? AND b=?" with args
     * {"1","x"}; with no params the clause is empty and every row is deleted. Returns the number
     * of rows deleted.
     */
    public static final synchronized int delete(SQLiteDatabase database, Class<?> clazz, Param... params) {
        StringBuffer stringBuffer = new StringBuffer();
        // values are bound as arguments instead of being written into the clause
        String[] whereArgs = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            Param param = params[i];
            stringBuffer.append(param.key).append("=?").append(" AND ");
            // A null value becomes the text "null", not SQL NULL, so it matches only that literal
            // string.
            whereArgs[i] = String.valueOf(param.value);
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - " AND ".length(), stringBuffer.length());
        }
        return database.delete(clazz.getSimpleName(), stringBuffer.toString(), whereArgs);
    }

    /**
     * whereClause is used as written, with no bound arguments, for example the text of a
     * SQLiteWhere; a null or empty clause updates every row.
     */
    public static final synchronized void update(SQLiteDatabase database, Class<?> clazz, String whereClause, ContentValues contentValues) {
        database.update(clazz.getSimpleName(), contentValues, whereClause, null);
    }

    /**
     * Selects every field as a column in field order, so cursor index i matches fields.get(i);
     * each field therefore needs an existing column, and whereCase is used as written.
     */
    public final static synchronized <T> T query(SQLiteDatabase database, Class<T> clazz, String whereCase) {
        List<Field> fields = FieldUtil.getFields(clazz);
        String[] columns = new String[fields.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = fields.get(i).getName();
        }
        Cursor cursor = database.query(clazz.getSimpleName(), columns, whereCase, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    T object;
                    try {
                        // newInstance needs an accessible no-argument constructor; if it or a
                        // field set throws, the row is skipped and the next row is tried.
                        object = clazz.newInstance();
                        for (int i = 0; i < fields.size(); i++) {
                            Field field = fields.get(i);
                            // Every column is read as text; SQL NULL gives null and leaves the
                            // field at its default value.
                            String str = cursor.getString(i);
                            if (str != null) {
                                // A FieldParser turns the text into the field's value; without
                                // one, the text is parsed as TagX and converted to the field's
                                // type, and a failure there leaves only that field unset.
                                FieldParser parser = FieldParser.get(field);
                                if (parser != null) {
                                    field.set(object, parser.parser(str));
                                } else {
                                    try {
                                        TagX tagX = TagXUtil.parseTag(str);
                                        Class<?> fClazz = field.getType();
                                        Object obj = tagX.toObject(fClazz);
                                        field.set(object, obj);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Returns the first row that maps without an exception and reads no later
                        // rows; if there are no rows, or none of them maps, the method returns
                        // null.
                        cursor.close();
                        return object;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return null;
    }
}
