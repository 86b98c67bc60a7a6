/*
 * Builds the text after LIMIT: limit 10 gives 10, adding offset 20 gives 20 , 10 in SQLite's
 * offset-first form, and an offset of 0 or less is left out.
 */
package com.elrotix.android.sql;

public class SQLiteLimit {
    public int limit;
    public int offset;

    public SQLiteLimit() {
    }

    public SQLiteLimit(int _limit, int _offset) {
        this.limit = _limit;
        this.offset = _offset;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (offset > 0) {
            sb.append(offset).append(" , ");
        }
        sb.append(limit);
        return sb.toString();
    }
}
