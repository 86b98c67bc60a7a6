/*
 * Stand-in for org.json.me (the J2ME build of org.json, not served): thin classes that hand on to
 * the org.json that Android holds.
 */
package org.json.me;

public class JSONTokener {
	final org.json.JSONTokener tokener;

	public JSONTokener(String source) {
		tokener = new org.json.JSONTokener(source);
	}
}
