/*
 * Collects column and value pairs and renders them as an AND-joined SQL condition, with each value
 * written as a quoted literal, as the where text that SQLiteUtil.update and query take.
 */
package com.elrotix.android.sql;

import java.util.Enumeration;
import java.util.Hashtable;

public class SQLiteWhere {

    private final static String AND = " AND ";

    private Hashtable<String, String> hashtable = new Hashtable<String, String>();

    public SQLiteWhere() {

    }

    public SQLiteWhere(String key, Object value) {
        this();
        this.append(key, value);
    }

    public final SQLiteWhere append(String key, Object value) {
        // Values are kept as their String.valueOf text, so null becomes 'null' and a repeated key
        // replaces its earlier value.
        hashtable.put(key, String.valueOf(value));
        return this;
    }

    /**
     * key1 = '123' and key2 = '456' and .....
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Hashtable order is not insertion order, so conditions may appear in a different order
        // from the appends; a=1 then b=it's renders like a='1' AND b='it''s'.
        Enumeration<String> keies = hashtable.keys();
        Enumeration<String> values = hashtable.elements();
        while (values.hasMoreElements()) {
            String key = keies.nextElement();
            String value = values.nextElement();
            // quotes inside the value are doubled so they stay part of the literal
            stringBuffer.append(key).append("='").append(value.replace("'", "''")).append("'").append(AND);
        }
        // With no pairs the result is an empty string.
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - AND.length(), stringBuffer.length());
        }
        return stringBuffer.toString();
    }
}
