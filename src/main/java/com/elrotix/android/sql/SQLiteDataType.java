package com.elrotix.android.sql;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * SQLite数据表格式信息
 *
 */
class SQLiteDataType {
    public static final String COLUMN_NAME = "name";// SQLite表字段名
    public static final String COLUMN_TYPE = "type";// SQLite表字段类型
    public static final String COLUMN_PRIMARY_KEY = "pk";// SQLite表字段是否为主键

    public static final String TEXT = "TEXT";// 文字
    public static final String REAL = "REAL";// 浮点
    public static final String INTEGER = "INTEGER";// 整形
    public static final String NUMERIC = "NUMERIC";
    public static final String NONE = "NONE";// 任意

    /**
     * 是否是主键
     */
    private boolean isPrimaryKey;
    /**
     * 表字段名
     */
    private String name;
    /**
     * 表字段类型
     */
    private String type;

    /**
     * 查询两个表字段是否相同
     *
     * @param data
     * @return
     */
    public boolean isSame(SQLiteDataType data) {
        try {
            // Null data, name or type ends in the caught exception and gives false. Types compare
            // exactly, so INTEGER and integer differ.
            return this.isPrimaryKey == data.isPrimaryKey && this.name.equals(data.name) && this.type.equals(data.type);
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * 从字段解析SQLiteTableDataType
     *
     * @param f
     * @return
     */
    public static final SQLiteDataType create(Field f) {
        SQLiteDataType result = new SQLiteDataType();
        SQLite a = f.getAnnotation(SQLite.class);
        // ID and PRIMARY_KEY both count as primary key.
        result.isPrimaryKey = a != null && (a.ID() || a.PRIMARY_KEY());
        result.name = f.getName();
        result.type = getSQLiteType(f);
        return result;
    }

    /**
     * 自定义数据表字符格式
     *
     * @param _isPrimaryKey
     * @param _name
     * @param _type
     * @return
     */
    public static final SQLiteDataType create(boolean _isPrimaryKey, String _name, String _type) {
        SQLiteDataType result = new SQLiteDataType();
        result.isPrimaryKey = _isPrimaryKey;
        result.name = _name;
        result.type = _type;
        return result;
    }

    /**
     * 根据java类型给出sqlite类型
     *
     * @param f
     */
    public static final String getSQLiteType(Field f) {
        return getSQLiteType(f.getType());
    }

    public static final String getSQLiteType(Type type) {
        try {
            // A Type that is not a Class, such as a parameterized type, fails the cast and yields
            // null.
            Class<?> cls = (Class<?>) type;
            return getSQLiteType(cls);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * int and long map to INTEGER, and float and double to REAL. Every other class, such as
     * boolean or String, maps to TEXT, and NUMERIC and NONE are never returned here.
     */
    public static final String getSQLiteType(Class<?> cls) {
        if (cls.equals(int.class) || cls.equals(Integer.class)) {
            return INTEGER;
        }
        if (cls.equals(long.class) || cls.equals(Long.class)) {
            // INTEGER holds 64 bits, and an AUTOINCREMENT key must be INTEGER.
            return INTEGER;
        }
        if (cls.equals(float.class) || cls.equals(Float.class)) {
            return REAL;
        }
        if (cls.equals(double.class) || cls.equals(Double.class)) {
            return REAL;
        }
        if (cls.equals(String.class)) {
            return TEXT;
        }
        return TEXT;
    }
}
