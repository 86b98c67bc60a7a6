/*
 * Builds an ORDER BY term from a column and a direction. asc defaults to false, so the
 * one-argument constructor sorts descending.
 */
package com.elrotix.android.sql;

/**
 * 排序
 *
 */
public class SQLiteOrderBy {
    public String column;
    public boolean asc;

    public SQLiteOrderBy() {
    }

    public SQLiteOrderBy(String column) {
        this.column = column;
    }

    public SQLiteOrderBy(String column, boolean asc) {
        this.column = column;
        this.asc = asc;
    }

    @Override
    public String toString() {
        return column + (asc ? " ASC" : " DESC");
    }
}
