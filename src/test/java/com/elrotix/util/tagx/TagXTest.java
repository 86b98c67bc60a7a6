/*
 * Reads TagX markup into the game's data classes with TagXUtil.toObject; a tag is named after its
 * class and its attributes hold field values. Objects are written back with toTag to check round
 * trips. The tests cover nested tags, enums, lists, maps, arrays, Class fields, escaped text,
 * missing or unreadable attributes and malformed input. They also cover the tree lookups and
 * property maps of TagX itself. Prices, Shelf and Kind are local classes used only by these
 * checks.
 */
package com.elrotix.util.tagx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrotix.util.fields.FieldUtil;

import game.singlehero.model.CastleSkill;
import game.singlehero.model.Role;
import game.singlehero.model.record.RecordRole;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/** TagX documents read into the game's data classes and written back. */
public class TagXTest {

	@Test
	public void roleRecordIsReadAndWrittenBack() throws Exception {
		Role role = TagXUtil.toObject(TagXUtil.parseTag(
				"<Role name=\"role3_2\" id=\"3\" level=\"2\" life=\"320\" attackSpeed=\"1.5\" spine=\"hero\">"
						+ "<attackStyle type=\"arc\" range=\"120\" arcHeight=\"40\"/></Role>"), Role.class);
		assertEquals("role3_2", role.getName());
		assertEquals(3, role.id);
		assertEquals(320, role.life);
		assertEquals(1.5f, role.attackSpeed, 0);
		assertEquals("arc", role.attackStyle.type);
		assertEquals(120, role.attackStyle.range);
		// The markup has no attack attribute, so 15 is the value a Role starts with.
		assertEquals(15, role.attack);

		String xml = TagXUtil.toTag(role).toString();
		// Role is marked check=true: default values (0, false) are left out
		assertFalse(xml.contains("isEnemy="));
		assertFalse(xml.contains("levelRequire="));
		// Parsing the written text again must restore the values from the first parse, including
		// the nested float arcHeight.
		Role again = TagXUtil.toObject(TagXUtil.parseTag(xml), Role.class);
		assertEquals(320, again.life);
		assertEquals("hero", again.spine);
		assertEquals("arc", again.attackStyle.type);
		assertEquals(40f, again.attackStyle.arcHeight, 0);
	}

	@Test
	public void enumFieldIsReadByConstantName() throws Exception {
		CastleSkill skill = TagXUtil.toObject(
				TagXUtil.parseTag("<CastleSkill name=\"skill2\" type=\"manaGrowth\" maxLevel=\"5\" cost=\"100,200\"/>"),
				CastleSkill.class);
		// The attribute text manaGrowth is matched to the enum constant with the same name.
		assertEquals(CastleSkill.Type.manaGrowth, skill.type);
		assertEquals(5, skill.maxLevel);
		String xml = TagXUtil.toTag(skill).toString();
		// The written XML is passed as the assertion message, so a failure shows what was
		// produced.
		assertTrue(xml, xml.contains("type=\"manaGrowth\""));
		assertEquals(CastleSkill.Type.manaGrowth, TagXUtil.toObject(TagXUtil.parseTag(xml), CastleSkill.class).type);
	}

	@Test
	public void listAndMapSurviveARoundTrip() throws Exception {
		RecordRole levels = new RecordRole();
		// After two setLevel calls roleLevels holds two entries; getLevel on a key that was never
		// set, such as 3, is expected to give -1.
		levels.setLevel(1, 4);
		levels.setLevel(6, 2);
		RecordRole read = TagXUtil.toObject(TagXUtil.parseTag(TagXUtil.toTag(levels).toString()), RecordRole.class);
		assertEquals(2, read.roleLevels.size());
		assertEquals(4, read.getLevel(1));
		assertEquals(2, read.getLevel(6));
		assertEquals(-1, read.getLevel(3));

		Prices prices = new Prices();
		prices.prices.put("gold", 100);
		prices.prices.put("gem", 7);
		prices.kinds.add("ore");
		// Maps and lists must come back equal entry for entry and element for element.
		Prices readPrices = TagXUtil.toObject(TagXUtil.parseTag(TagXUtil.toTag(prices).toString()), Prices.class);
		assertEquals(prices.prices, readPrices.prices);
		assertEquals(prices.kinds, readPrices.kinds);
	}

	public static class Prices {
		public Map<String, Integer> prices = new HashMap<String, Integer>();
		public ArrayList<String> kinds = new ArrayList<String>();
	}

	@Test
	public void missingOrUnreadableAttributeKeepsTheDefault() throws Exception {
		Role role = TagXUtil.toObject(TagXUtil.parseTag("<Role name=\"r\" attack=\"strong\"/>"), Role.class);
		// "strong" cannot be parsed as an int, so attack keeps 15 instead of the parse failing;
		// life is absent and keeps 100, and spine stays null.
		assertEquals(15, role.attack);
		assertEquals(100, role.life);
		assertNull(role.spine);
	}

	@Test
	public void malformedDocumentIsRejected() {
		try {
			// The attackStyle tag is opened but never closed, so the parse must throw. fail throws
			// an AssertionError, which is an Error, so the catch of Exception does not swallow it.
			TagXUtil.toObject(new ByteArrayInputStream("<Role name=\"r\"><attackStyle></Role>".getBytes()), Role.class);
			fail("a malformed document was read");
		} catch (Exception expected) {
		}
	}

	@Test
	public void templateStatsAreCopiedOntoARole() throws Exception {
		Role role = TagXUtil.toObject(TagXUtil.parseTag("<Role name=\"role2_1\" id=\"2\" level=\"1\" life=\"100\"/>"), Role.class);
		Role template = TagXUtil.toObject(TagXUtil.parseTag(
				"<Role name=\"role2_2\" level=\"2\" life=\"180\" attack=\"30\"><attackStyle type=\"melee\"/></Role>"), Role.class);
		// copy takes the template's values onto role: life, attack and level come over.
		// attackStyle ends up as the same object, as assertSame shows.
		FieldUtil.copy(template, role);
		assertEquals(180, role.life);
		assertEquals(30, role.attack);
		assertEquals(2, role.level);
		assertSame(template.attackStyle, role.attackStyle);
	}

	public static class Shelf {
		public String owner;
		public int[] counts;
		/**
		 * boxes holds objects that have their own map, which checks nested objects inside an
		 * array.
		 */
		public Prices[] boxes;
	}

	@Test
	public void arrayFieldsSurviveARoundTrip() throws Exception {
		Shelf shelf = new Shelf();
		// The 0 in the middle checks that a default value inside an array keeps its place.
		shelf.counts = new int[] { 3, 0, 9 };
		shelf.boxes = new Prices[] { new Prices(), new Prices() };
		shelf.boxes[1].prices.put("gem", 2);
		// The TagX(Object) constructor builds the tree from the fields, and TagX(String) parses
		// the text back.
		Shelf read = new TagX(new TagX(shelf).toString()).toObject(Shelf.class);
		assertArrayEquals(new int[] { 3, 0, 9 }, read.counts);
		assertEquals(2, read.boxes.length);
		assertEquals(Integer.valueOf(2), read.boxes[1].prices.get("gem"));
	}

	public static class Kind {
		public String name = "box";
		public Class<?> type;
	}

	@Test
	public void aClassFieldSurvivesARoundTrip() throws Exception {
		Kind kind = new Kind();
		kind.type = Prices.class;
		Kind read = new TagX(new TagX(kind).toString()).toObject(Kind.class);
		// The Class field comes back as the very same Class object.
		assertSame(Prices.class, read.type);
		assertEquals("box", read.name);
	}

	@Test
	public void textIsReadWholeAndSpecialCharactersSurvive() throws Exception {
		// The &amp; entity in text content is decoded to a plain ampersand.
		assertEquals("x & y", TagXUtil.parseTag("<a>x &amp; y</a>").getText());
		Shelf shelf = new Shelf();
		// Quotes, the ampersand and angle brackets in an attribute value must be escaped when
		// written and restored when read.
		shelf.owner = "Tom & \"Jerry\" <1>";
		TagX written = TagXUtil.toTag(shelf);
		written.setText("a < b");
		TagX read = TagXUtil.parseTag(written.toFormateString());
		assertEquals(shelf.owner, read.toObject(Shelf.class).owner);
		// The text is compared after trimming, so only its characters are checked, not the
		// whitespace around them.
		assertEquals("a < b", read.getText().trim());
		// A newline and a tab inside an attribute value must survive a plain round trip as well.
		shelf.owner = "Line one\nline\ttwo";
		assertEquals(shelf.owner, TagXUtil.parseTag(TagXUtil.toTag(shelf).toString()).toObject(Shelf.class).owner);
	}

	@Test
	public void treeLookupsPropertiesAndMapsAreReadBack() throws Exception {
		TagX tag = new TagX(new ByteArrayInputStream("<shelf><Prices/><box id=\"1\"/><box id=\"2\"/></shelf>".getBytes()));
		// getChildTagArray collects the children with the given name, here the two box tags.
		assertEquals(2, tag.getChildTagArray("box").size());
		// filter returns the tag its test accepts, here the box with id 2.
		assertEquals("2", tag.filter(t -> "2".equals(t.getParameterValue("id"))).getParameterValue("id"));
		// getChildObject finds the child tag named after the class, Prices, and builds an object
		// from it.
		assertTrue(tag.getChildObject(Prices.class) instanceof Prices);
		Properties properties = new Properties();
		properties.put("colour", "red");
		Map<String, String> map = new HashMap<String, String>();
		map.put("size", "XL");
		// A Properties object and a map are added to the tree, written out, and must read back
		// equal.
		tag.addProperties(properties);
		tag.addMap(map);
		TagX read = TagXUtil.parseTag(tag.toString());
		assertEquals(properties, read.getProperties());
		assertEquals(map, read.getMap());
	}
}
