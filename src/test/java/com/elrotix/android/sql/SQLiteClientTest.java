/*
 * Builds tables from plain classes, whose fields and SQLite annotations give the columns and
 * constraints. Rows are then written, read, updated and deleted through SQLiteClient and through
 * the static SQLiteUtil on a raw database. Each test deletes test.db and opens it both ways, so
 * both readers see the same rows, and both handles are closed afterwards. The V1 to V4 Note
 * classes share one table name but differ in their columns, which tests how checkTable brings an
 * existing table into line.
 */
package com.elrotix.android.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tables made from classes, and rows written, read and removed through both readers. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteClientTest {

	public static class Player {
		/**
		 * The first row inserted reads back with id 1 through both readers.
		 */
		@SQLite(ID = true)
		public long id;
		/**
		 * constraintsAreKept breaks this column's rules both by repeating a name and by leaving
		 * the name out.
		 */
		@SQLite(UNIQUE = true, NOT_NULL = true)
		public String name;
		public int level;
		/**
		 * 5000000000 is beyond int range, so reading it back shows the column keeps all 64 bits.
		 */
		public long coins;
		public boolean active;

		public Player() {
		}

		Player(String name, int level, long coins, boolean active) {
			this.name = name;
			this.level = level;
			this.coins = coins;
			this.active = active;
		}
	}

	public static class Badge {
		@SQLite(PRIMARY_KEY = true)
		public String code;
		public int count;
	}

	public static class V1 {
		public static class Note {
			public String text;
			public int old;
		}
	}

	public static class V2 {
		public static class Note {
			public String text;
			public long created;
		}
	}

	/** V2 with a UNIQUE column, which ALTER TABLE can neither add nor drop. */
	public static class V3 {
		public static class Note {
			public String text;
			public long created;
			@SQLite(UNIQUE = true)
			public String code;
		}
	}

	public static class V4 {
		public static class Note {
			public String text;
		}
	}

	private SQLiteDatabase database;
	private SQLiteClient client;

	@Before
	public void open() {
		SQLiteUtil.init(RuntimeEnvironment.getApplication());
		// Deleting the file first means each test starts with no tables.
		RuntimeEnvironment.getApplication().deleteDatabase("test.db");
		database = SQLiteUtil.open("test.db");
		client = SQLiteUtil.openClient(RuntimeEnvironment.getApplication(), "test.db");
	}

	@After
	public void close() {
		client.close();
		database.close();
	}

	@Test
	public void aRowReadsBackWholeThroughBothReaders() {
		client.createTable(Player.class);
		client.insert(new Player("ann", 3, 5000000000L, true));
		Player viaClient = client.query(Player.class, new SQLiteWhere("name", "ann"));
		Player viaUtil = SQLiteUtil.query(database, Player.class, "name='ann'");
		for (Player player : new Player[] { viaClient, viaUtil }) {
			assertEquals(1, player.id);
			assertEquals(5000000000L, player.coins);
			assertTrue(player.active);
		}
	}

	@Test
	public void constraintsAreKept() {
		client.createTable(Player.class);
		client.insert(new Player("ann", 3, 0, false));
		// The first insert repeats a name against the UNIQUE column, and the second gives no name
		// against NOT NULL; each raw insert must throw.
		Object[][] rows = { { "name", "ann" }, { "level", 1 } };
		for (Object[] row : rows) {
			String sql = "INSERT INTO Player (" + row[0] + ") VALUES (?)";
			try {
				database.execSQL(sql, new Object[] { row[1] });
				fail(sql + " took " + row[1]);
			} catch (SQLException expected) {
			}
		}
	}

	@Test
	public void rowsAreUpdatedListedOrderedAndLimited() {
		client.createTable(Player.class);
		client.insert(new Player("ann", 3, 0, true));
		client.insert(new Player("bob", 7, 0, true));
		// With a matching where, insertOrUpdate inserts cid on the first call and updates it to
		// level 9, active, on the second, so three rows remain.
		client.insertOrUpdate(new Player("cid", 5, 0, false), new SQLiteWhere("name", "cid"));
		client.insertOrUpdate(new Player("cid", 9, 0, true), new SQLiteWhere("name", "cid"));
		Player ann = client.query(Player.class, "name='ann'");
		ann.level = 8;
		client.update(ann, new SQLiteWhere("name", "ann"));
		List<String> names = new ArrayList<String>();
		// Ordering by level with false comes out highest first (cid 9, ann 8, bob 7), and the
		// limit keeps only the first two.
		for (Player player : client.queryList(Player.class, "active='true'", new SQLiteOrderBy("level", false), new SQLiteLimit(2, 0)))
			names.add(player.name + player.level);
		assertEquals("[cid9, ann8]", names.toString());
		assertEquals(3, client.queryList(Player.class).size());
	}

	@Test
	public void aStringKeyIsStoredAndDeletesItsRow() {
		// checkTable creates the missing table. Badge's key is a String, and deleting the badge
		// object reports one row removed.
		client.checkTable(Badge.class);
		Badge badge = new Badge();
		badge.code = "gold";
		badge.count = 2;
		client.insert(badge);
		assertEquals("gold", client.query(Badge.class, new SQLiteWhere("code", "gold")).code);
		assertEquals(1, client.delete(badge));
		assertNull(client.query(Badge.class, new SQLiteWhere("code", "gold")));
		// The Param pairs name a column and its value, for both the insert and the delete.
		SQLiteUtil.insert(database, Badge.class, new SQLiteUtil.Param("code", "silver"));
		assertEquals(1, SQLiteUtil.delete(database, Badge.class, new SQLiteUtil.Param("code", "silver")));
	}

	@Test
	public void aDeleteWithNothingToMatchRemovesNothing() {
		client.createTable(V4.Note.class);
		V4.Note note = new V4.Note();
		note.text = "kept";
		client.insert(note);
		// A Note whose every field is null gives nothing to match, and the delete removes no row
		// at all instead of every row.
		assertEquals(0, client.delete(new V4.Note()));
		assertEquals(1, client.queryList(V4.Note.class).size());
	}

	@Test
	public void aListThatFailsPartWayIsNotKept() {
		client.createTable(Player.class);
		List<Player> players = new ArrayList<Player>();
		players.add(new Player("ann", 1, 0, true));
		// The null second element makes the list insert throw after ann, and the empty table
		// afterwards shows that the list is written all or nothing.
		players.add(null);
		try {
			client.insert(players);
			fail("a null player went in");
		} catch (NullPointerException expected) {
		}
		assertEquals(0, client.queryList(Player.class).size());
	}

	@Test
	public void checkingAChangedClassBringsTheTableToIt() {
		// V1 makes Note with text and old, and the raw insert fills only text.
		client.checkTable(V1.Note.class);
		ContentValues row = new ContentValues();
		row.put("text", "kept");
		database.insert("Note", null, row);
		// Moving to V2 drops old and adds created, and the row survives.
		client.checkTable(V2.Note.class);
		assertEquals("[text, created]", noteColumns());
		assertEquals("kept", client.query(V2.Note.class, "1=1").text);
		// V3 adds the UNIQUE code column. The kept row reads with code NULL, a first raw row with
		// code a goes in, and a second is refused, which SQLiteDatabase.insert reports as -1.
		client.checkTable(V3.Note.class);
		assertEquals("[text, created, code]", noteColumns());
		assertEquals("kept", client.query(V3.Note.class, "code IS NULL").text);
		row.put("code", "a");
		database.insert("Note", null, row);
		assertEquals(-1, database.insert("Note", null, row));
		// Moving to V4 removes both created and the UNIQUE code, and keeps both rows.
		client.checkTable(V4.Note.class);
		assertEquals("[text]", noteColumns());
		assertEquals(2, client.queryList(V4.Note.class).size());
		client.dropTable(V4.Note.class);
	}

	private String noteColumns() {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = database.rawQuery("PRAGMA table_info(Note)", null);
		while (cursor.moveToNext())
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		cursor.close();
		return columns.toString();
	}
}
