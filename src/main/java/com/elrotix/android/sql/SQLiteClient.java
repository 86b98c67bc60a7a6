/*
 * Maps Java objects to rows of an SQLiteDatabase by reflection: a class's simple name is its table
 * name, and each field name is a column name. Writes turn each field value into a ContentValues
 * entry: boxed numbers and strings go in as they are, types with a FieldParser as that parser's
 * text, and all others as TagX text. Reads go the other way in parser, column by column. getFields
 * drops ignored fields from both directions, instance methods synchronize on the client, and
 * parserMap is a static table shared by every client.
 */
package com.elrotix.android.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SQLite数据库客户端
 * <p>
 * <li>数据表创建检测</li><li>SQLite自动增删改查实现</li>
 * </p>
 *
 */
public class SQLiteClient {

    /**
     * Listeners are keyed only by field name, so one entry affects a field of that name in every
     * class that parser reads. A listener is consulted only for fields that have no FieldParser.
     */
    private static final HashMap<String, TagXUtil.OnParserListener> parserMap = new HashMap<>();
    /**
     * Every call uses this database, and close() closes it.
     */
    protected SQLiteClient(SQLiteDatabase database) {
        this.database = database;
    }

    //region 数据结构部分

    /**
     * 创建表
     */
    public final synchronized void createTable(Class<?> cls) {
        // Schema work goes to SQLiteUtil under the same lock as the row calls.
        SQLiteUtil.createTable(database, cls);
    }

    /**
     * 检测表
     */
    public final synchronized void checkTable(Class<?> cls) {
        SQLiteUtil.checkTable(database, cls);
    }

    public final synchronized void dropTable(Class<?> cls) {
        SQLiteUtil.dropTable(database, cls);
    }

    //endregion

    //region 数据更新部分

    public final synchronized void update(final Object obj, String where) {
        // Default values are kept, and the where text is used as it is, with no bound arguments.
        update(obj, where, false);
    }

    public final synchronized void update(final Object obj, SQLiteWhere where) {
        update(obj, where.toString(), false);
    }

    public final synchronized void update(final Object obj, SQLiteWhere where, boolean skipDeftValue) {
        update(obj, where.toString(), skipDeftValue);
    }

    /**
     * Primary key and ID fields are never written, and null values are skipped, so an update
     * cannot set a column to NULL. Column names are quoted. Types other than String, Integer,
     * Float, Long, Double and those with a FieldParser are stored as TagX text. If one field
     * fails to read, it is skipped silently.
     */
    public final synchronized void update(final Object obj, String where, boolean skipDeftValue) {
        ContentValues values = new ContentValues();
        // getFields removes ignored fields, in place, from the list that FieldUtil returns.
        List<Field> fields = getFields(FieldUtil.getFields(obj));
        for (Field field : fields) {
            try {
                SQLite a = field.getAnnotation(SQLite.class);
                Object o = field.get(obj);
                // update leaves out PRIMARY_KEY and ID fields, while insert leaves out ID and
                // AUTO_INCREMENT fields. A plain primary key is therefore written on insert but
                // never changed here.
                if (a != null && (a.PRIMARY_KEY() || a.ID())) continue;
                if (o == null) continue;
                if (skipDeftValue) {
                    // What counts as a default is decided by the field's FieldParser; a field with
                    // no parser is always written.
                    FieldParser parser = FieldParser.get(field);
                    if (parser != null && parser.isDefault(o)) continue;
                }
                String key = "'" + field.getName() + "'";
                // Boxed String, Integer, Float, Long and Double values go in as native column
                // values. Any other class, such as Short or Boolean, falls through to FieldParser
                // text or TagX text.
                if (String.class.isInstance(o)) {
                    values.put(key, (String) o);
                } else if (Integer.class.isInstance(o)) {
                    values.put(key, (Integer) o);
                } else if (Float.class.isInstance(o)) {
                    values.put(key, (Float) o);
                } else if (Long.class.isInstance(o)) {
                    values.put(key, (Long) o);
                } else if (Double.class.isInstance(o)) {
                    values.put(key, (Double) o);
                } else if (FieldParser.get(o.getClass()) != null) {
                    // booleans, enums and the like as the text their parser reads back
                    values.put(key, FieldParser.get(o.getClass()).toString(o));
                } else {
                    try {
                        TagX data = TagXUtil.toTag(o);
                        values.put(key, data.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {

            }
        }
        // The row count from SQLiteDatabase.update is not returned. Two classes with the same
        // simple name write to the same table.
        database.update(obj.getClass().getSimpleName(), values, where, null);
    }

    /**
     * Unlike update(Object, ...), the map keys go in unquoted and no key or ID column is filtered
     * out, so the caller picks exactly which columns change. Null values are skipped.
     */
    public final synchronized void update(Class<?> cls, HashMap<String, Object> fields, SQLiteWhere updateWhere) {
        ContentValues values = new ContentValues();
        Set<String> names = fields.keySet();
        for (Iterator<String> iterator = names.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object o = fields.get(key);
            if (o == null) continue;
            if (String.class.isInstance(o)) {
                values.put(key, (String) o);
            } else if (Integer.class.isInstance(o)) {
                values.put(key, (Integer) o);
            } else if (Float.class.isInstance(o)) {
                values.put(key, (Float) o);
            } else if (Long.class.isInstance(o)) {
                values.put(key, (Long) o);
            } else if (Double.class.isInstance(o)) {
                values.put(key, (Double) o);
            } else if (FieldParser.get(o.getClass()) != null) {
                values.put(key, FieldParser.get(o.getClass()).toString(o));
            } else {
                try {
                    TagX data = TagXUtil.toTag(o);
                    values.put(key, data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A null updateWhere throws here, because toString is called on it.
        database.update(cls.getSimpleName(), values, updateWhere.toString(), null);
    }

    public final synchronized void insertOrUpdate(final Object obj, SQLiteWhere where) {
        insertOrUpdate(obj, where.toString());
    }

    public final synchronized void insertOrUpdate(final Object obj, String where) {
        try {
            // Any matching row picks the update branch, and update then rewrites every row that
            // the same where selects.
            Cursor cursor = database.query(obj.getClass().getSimpleName(), null, where, null, null, null, null, null);
            if (cursor == null) {
                insert(obj);
            } else {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    // This update runs with skipDeftValue false. Any exception from query, update
                    // or insert is printed and swallowed, so the caller gets no signal.
                    update(obj, where);
                } else {
                    cursor.close();
                    insert(obj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    //region 数据插入与删除部分

    public final synchronized long insert(Class<?> cls, final Object obj) {
        ContentValues values = new ContentValues();
        // The table name comes from cls and the fields come from obj, so the two can differ.
        List<Field> fields = getFields(FieldUtil.getFields(obj));
        for (Field field : fields) {
            try {
                SQLite a = field.getAnnotation(SQLite.class);
                Object o = field.get(obj);
                // The database numbers ID and AUTO_INCREMENT columns itself.
                if (a != null && (a.ID() || a.AUTO_INCREMENT())) continue;
                if (o == null) continue;
                String key = "'" + field.getName() + "'";
                if (String.class.isInstance(o)) {
                    values.put(key, (String) o);
                } else if (Integer.class.isInstance(o)) {
                    values.put(key, (Integer) o);
                } else if (Float.class.isInstance(o)) {
                    values.put(key, (Float) o);
                } else if (Long.class.isInstance(o)) {
                    values.put(key, (Long) o);
                } else if (Double.class.isInstance(o)) {
                    values.put(key, (Double) o);
                } else if (FieldParser.get(o.getClass()) != null) {
                    // booleans, enums and the like as the text their parser reads back
                    values.put(key, FieldParser.get(o.getClass()).toString(o));
                } else {
                    try {
                        TagX data = TagXUtil.toTag(o);
                        values.put(key, data.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {

            }
        }
        // Returns the new row ID, or -1 when SQLiteDatabase.insert reports an error, which it does
        // by return value rather than by throwing.
        return database.insert(cls.getSimpleName(), null, values);
    }

    public final synchronized long insert(final Object obj) {
        return insert(obj.getClass(), obj);
    }

    /**
     * Reads one column from the row with the given rowid; for example, after insert(obj) returned
     * 7, it reads a field that the database filled in for row 7. The name goes into the SQL text
     * as it is. The value is read with getInt, and -1 is returned when no row matches.
     */
    public synchronized long getID(Class<?> cls, String name, long rowid) {
        Cursor cur = database.rawQuery("SELECT " + name + " from " + cls.getSimpleName() + " WHERE rowid = " + Long.toString(rowid), null);
        int rt = -1;
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            rt = cur.getInt(cur.getColumnIndex(name));
            cur.close();
        }
        return rt;
    }

    /**
     * The whole list goes in as one transaction. If insert throws, the transaction is ended
     * without success, so none of the list is kept.
     */
    public final synchronized <T> void insert(List<T> list) {
        database.beginTransaction();
        try {
            for (T t : list) {
                // Each insert re-enters this monitor on the same thread. A row that
                // SQLiteDatabase.insert rejects returns -1 rather than throwing, so it does not
                // stop the commit of the others.
                insert(t);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final synchronized <T> void insert(T[] list) {
        insert(Arrays.asList(list));
    }

    /**
     * Must be paired on the same thread with endTransaction. endTransaction always marks success,
     * so work begun here is committed and never rolled back through these two calls.
     */
    public final synchronized void beginTransaction() {
        database.beginTransaction();
    }

    public final synchronized void endTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the number of rows deleted; a null where removes every row.
     */
    public final synchronized int delete(Class<?> cls, String where) {
        return database.delete(cls.getSimpleName(), where, null);
    }


    public final synchronized int delete(Class<?> cls, SQLiteWhere where) {
        return database.delete(cls.getSimpleName(), where.toString(), null);
    }

    public final synchronized void deleteAll(Class<?> cls) {
        // execSQL returns nothing, so unlike delete the deleteAll calls report no row count. The
        // where text is appended raw after WHERE.
        database.execSQL("DELETE FROM " + cls.getSimpleName());
    }

    public final synchronized void deleteAll(Class<?> cls, String where) {
        database.execSQL("DELETE FROM " + cls.getSimpleName() + " WHERE " + where);
    }

    public final synchronized void deleteAll(Class<?> cls, SQLiteWhere where) {
        database.execSQL("DELETE FROM " + cls.getSimpleName() + " WHERE " + where.toString());
    }

    /**
     * 按主键删除；没有主键时按全部字段值匹配删除
     *
     * @see SQLiteClient#insert(Object)
     */
    public final synchronized int delete(Object obj) {
        List<Field> fields = new ArrayList<Field>();
        Hashtable<String, Object> map = FieldUtil.getValueMap(obj, fields);
        SQLiteUtil.Param idParam = null;
        // Only the first PRIMARY_KEY field found is used as the key; ID fields are not considered.
        // If reading its value throws, idParam stays null and the delete falls back to matching
        // all values.
        for (Field field : fields) {
            SQLite sqlite = field.getAnnotation(SQLite.class);
            if (sqlite == null) continue;
            if (sqlite.PRIMARY_KEY()) {
                try {
                    idParam = new SQLiteUtil.Param(field.getName(), field.get(obj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        StringBuffer where = new StringBuffer();
        List<String> whereArgs = new ArrayList<String>();
        // With no key, every value in the map is ANDed together, and each value is passed as its
        // String.valueOf text. If the map is empty, there is nothing to match and nothing is
        // deleted.
        if (idParam == null) {
            Enumeration<String> keies = map.keys();
            Enumeration<Object> values = map.elements();
            // keys() and elements() of an unchanged Hashtable walk in the same order, which keeps
            // each key with its value. For example, a = 1 and b = x build a=? AND b=? AND, the
            // trailing AND is cut, and the args are 1 and x, in table order.
            while (keies.hasMoreElements()) {
                String key = keies.nextElement();
                Object value = values.nextElement();
                where.append(key).append("=?").append(SQLite.AND);
                whereArgs.add(String.valueOf(value));
            }
            if (where.length() > 0) {
                where.delete(where.length() - SQLite.AND.length(), where.length());
            } else {
                return 0;
            }
        } else if (idParam.value == null) {
            where.append(idParam.key).append("=NULL");
        } else {
            where.append(idParam.key).append("=?");
            whereArgs.add(String.valueOf(idParam.value));
        }
        // A key with a null value binds no arguments, so the args array is empty in that case.
        return database.delete(obj.getClass().getSimpleName(), where.toString(), whereArgs.toArray(new String[whereArgs.size()]));
    }

    //endregion

    //region 数据查询部分


    /**
     * @param cls         类
     * @param whereClause 例子 INT_FIELD0>='0' AND STRING_FIELD0 = '10';
     * @return 返回值
     */

    public static final synchronized <T> T query(SQLiteDatabase database, Class<T> cls, String whereClause) {
        // Fields come from cls itself, because no instance exists yet.
        final List<Field> fields = SQLiteClient.getFields(FieldUtil.getFields(cls));
        final String[] fieldNames = new String[fields.size()];
        for (int i = 0; i < fieldNames.length; i++) {
            fieldNames[i] = fields.get(i).getName();
        }
        // The loop closes the cursor and returns the first row that parses. A row whose parse
        // throws is printed, and the next row is tried. null means that no row matched or that
        // none parsed.
        Cursor cursor = database.query(cls.getSimpleName(), null, whereClause, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        final T t = parser(cls, fields, cursor);
                        cursor.close();
                        return t;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return null;
    }

    /**
     * This call holds the instance lock and then takes the class lock of the static query; callers
     * of the static form hold only the class lock.
     */
    public final synchronized <T> T query(Class<T> cls, String whereClause) {
        return query(database, cls, whereClause);
    }


    public final synchronized <T> T query(Class<T> cls, SQLiteWhere whereClause) {
        return query(database, cls, whereClause.toString());
    }


    public final synchronized <T> List<T> queryList(Class<T> cls) {
        // A null where selects all rows, and a null order or limit adds no clause; the casts
        // select the String overload.
        return queryList(cls, (String) null, (SQLiteOrderBy) null, (SQLiteLimit) null);
    }

    public final synchronized <T> List<T> queryList(Class<T> cls, String whereClause) {
        return queryList(cls, whereClause, (SQLiteOrderBy) null, null);
    }

    public final synchronized <T> List<T> queryList(Class<T> cls, SQLiteWhere whereClause) {
        return queryList(cls, whereClause.toString(), (SQLiteOrderBy) null, null);
    }

    public final synchronized <T> List<T> queryList(Class<T> cls, String whereClause, SQLiteLimit limit) {
        return queryList(cls, whereClause, (SQLiteOrderBy) null, limit);
    }

    public final synchronized <T> List<T> queryList(Class<T> cls, SQLiteWhere whereClause, SQLiteLimit limit) {
        return queryList(cls, whereClause.toString(), (SQLiteOrderBy) null, limit);
    }

    public final synchronized <T> List<T> queryList(Class<T> cls, SQLiteWhere whereClause, SQLiteOrderBy orderBy, SQLiteLimit limit) {
        return queryList(cls, whereClause.toString(), orderBy, limit);
    }

    /**
     * @param cls         类
     * @param whereClause 例子 INT_FIELD0>='0' AND STRING_FIELD0 = '10'
     * @return 返回值
     */
    public final synchronized <T> List<T> queryList(Class<T> cls, String whereClause, SQLiteOrderBy orderBy, SQLiteLimit limit) {
        final List<Field> fields = SQLiteClient.getFields(FieldUtil.getFields(cls));
        // Order and limit are passed as their toString text. For example, SQLiteOrderBy("age",
        // true) gives age ASC, and SQLiteLimit(10, 20) gives 20 , 10, which skips 20 rows and
        // returns 10.
        Cursor cursor = database.query(cls.getSimpleName(), new String[]{"*"}, whereClause, null, null, null, orderBy == null ? null : orderBy.toString(), limit == null ? null : limit.toString());
        List<T> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        final T t = parser(cls, fields, cursor);
                        list.add(t);
                    } catch (Exception ex) {
                        // A row that fails to parse is printed and left out, so the list can be
                        // shorter than the set of matching rows. The list is empty, never null,
                        // when nothing matches.
                        ex.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    private static final <T> T parser(Class<T> clazz, final List<Field> fields, Cursor cursor) throws Exception {
        // clazz needs a no-argument constructor. Fields whose column is NULL keep whatever that
        // constructor set.
        final T t = clazz.newInstance();
        for (int i = 0; i < fields.size(); i++) {
            final Field field = fields.get(i);
            int columnIndex = cursor.getColumnIndex(field.getName());
            // Every column is read as text, whatever its stored type, and is turned back into the
            // field's type below.
            String value = cursor.getString(columnIndex);
            if (value == null) continue;
            FieldParser parser = FieldParser.get(field);
            // A FieldParser takes precedence over both the listener and TagX.
            if (parser != null) {
                field.set(t, parser.parser(value));
                continue;
            }
            try {
                TagX data = TagXUtil.parseTag(value);
                TagXUtil.OnParserListener onParserListener = parserMap.get(field.getName());
                // A listener registered for this field name handles the tag itself, and the field
                // is not set here.
                if (onParserListener != null) {
                    onParserListener.onUnknowTag(onParserListener, t, data);
                    continue;
                }
                Class<?> fieldClass = ClazzUtil.getClass(field);
                Object obj = data.toObject(fieldClass);
                field.set(t, obj);
            } catch (Exception ex) {
                // A value that is not valid TagX, or that cannot convert, leaves the field unset,
                // and the row is still returned.
                ex.printStackTrace();
            }
        }
        return t;
    }

    //endregion

    //region 辅助函数部分

    private final static List<Field> getFields(List<Field> fields) {
        // Removes fields in place and steps i back so the element shifted into slot i is checked.
        // For example, with a, b (ignored), c, removing b at index 1 moves c to index 1, which the
        // next pass reads.
        for (int i = 0; i < fields.size(); i++) {
            SQLite a = fields.get(i).getAnnotation(SQLite.class);
            if (a != null && a.ignore()) {
                fields.remove(i--);
            }
        }
        return fields;
    }

    public final void close() {
        database.close();
    }

    private SQLiteDatabase database;

    /**
     * Replaces any listener already held for the key; because the map is static, the listener
     * applies to every client.
     */
    public final static void setOnParserListener(String key, TagXUtil.OnParserListener listener) {
        parserMap.put(key, listener);
    }

    //endregion

}
