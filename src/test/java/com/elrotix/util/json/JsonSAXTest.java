/*
 * Parses JSON text with JsonSAX or the JsonTag constructors, maps the resulting tree onto objects
 * with toObject, and writes objects back with JsonTag or JsonTagUtil to check round trips. Role
 * from the game model covers nested objects and float fields. The local Shelf covers maps keyed by
 * strings, lists and primitive arrays.
 */
package com.elrotix.util.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import game.singlehero.model.Role;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JSON text read into the game's objects and written back, through org.json.me. */
@RunWith(RobolectricTestRunner.class)
public class JsonSAXTest {

	@Test
	public void roleIsReadFromJsonAndWrittenBack() {
		Role role = JsonSAX.parseTag("{\"name\":\"role4_1\",\"life\":260,\"summonCD\":2.5,"
				+ "\"attackStyle\":{\"type\":\"horizontal\",\"speed\":300}}").toObject(Role.class);
		assertEquals("role4_1", role.getName());
		assertEquals(260, role.life);
		assertEquals(2.5f, role.summonCD, 0);
		assertEquals("horizontal", role.attackStyle.type);
		assertEquals(300f, role.attackStyle.speed, 0);

		// Writing the Role out and parsing it again must keep the nested values as well as the
		// top-level ones.
		Role again = JsonSAX.parseTag(JsonTagUtil.toJsonTag(role).toString()).toObject(Role.class);
		assertEquals(260, again.life);
		assertEquals("horizontal", again.attackStyle.type);
		assertEquals(300f, again.attackStyle.speed, 0);
	}

	@Test
	public void malformedJsonGivesNoTag() {
		// Truncated text is expected to give null rather than throw.
		assertNull(JsonSAX.parseTag("{\"name\":"));
	}

	public static class Item {
		public String name;
		public int count;
	}

	public static class Shelf {
		public List<Integer> counts;
		public Map<String, Integer> stock = new HashMap<String, Integer>();
		public Map<String, Item> items = new HashMap<String, Item>();
		public double[] weights;
		public int[] sizes;
		public ArrayList<Item> shelved;
		/**
		 * Fields the tests leave null, such as ranks, are part of what gets written, and they must
		 * not stop the round trip.
		 */
		public Map<Item, Integer> ranks;
	}

	@Test
	public void mapAndListFieldsSurviveARoundTrip() {
		Shelf shelf = new Shelf();
		shelf.stock.put("gold", 3);
		Item item = new Item();
		item.name = "axe";
		item.count = 2;
		shelf.items.put("left", item);
		shelf.shelved = new ArrayList<Item>(Arrays.asList(item));
		// The tag is written as text and read back through the InputStream constructor; the bytes
		// use the platform default charset.
		Shelf read = new JsonTag(new ByteArrayInputStream(new JsonTag(shelf).toString().getBytes())).toObject(Shelf.class);
		// Map equality compares entries, so stock must come back with the same keys and Integer
		// values.
		assertEquals(shelf.stock, read.stock);
		assertEquals("axe", read.items.get("left").name);
		assertEquals(2, read.items.get("left").count);
		assertEquals("axe", read.shelved.get(0).name);
	}

	@Test
	public void arrayOfPlainValuesIsRead() {
		// A JSON array fills a List<Integer> field, with each element read as an Integer.
		assertEquals(Arrays.asList(1, 2), new JsonTag("{\"counts\":[1,2]}").toObject(Shelf.class).counts);
		Shelf plain = JsonSAX.parseTag("{\"weights\":[1.5,2.0],\"sizes\":[3,4]}").toObject(Shelf.class);
		assertArrayEquals(new double[] { 1.5, 2.0 }, plain.weights, 0);
		assertArrayEquals(new int[] { 3, 4 }, plain.sizes);
		// The primitive arrays are written with JsonTagUtil and must come back with the same
		// elements and order.
		Shelf read = JsonSAX.parseTag(JsonTagUtil.toJsonTag(plain).toString()).toObject(Shelf.class);
		assertArrayEquals(new double[] { 1.5, 2.0 }, read.weights, 0);
		assertArrayEquals(new int[] { 3, 4 }, read.sizes);
	}
}
