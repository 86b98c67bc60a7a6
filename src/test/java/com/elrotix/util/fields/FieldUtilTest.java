/*
 * Checks the FieldUtil and ClazzUtil reflection helpers against small nested classes. Item extends
 * Base, so one class can test field order, inheritance, the ignore annotation and a final field
 * together. Box has a type variable, which lets generic type resolution be checked. Each test
 * builds its own objects and shares no state.
 */
package com.elrotix.util.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotix.util.clazz.ClazzUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Fields read, filled, copied and set through reflection. */
public class FieldUtilTest {

	public static class Base {
		public int id;
	}

	/**
	 * Item holds one public field of each kind the helpers treat differently: strings, an int, an
	 * ignored field, a final field and a generic list.
	 */
	public static class Item extends Base {
		public String name;
		public int count;
		@FieldAnnotation(ignore = true)
		public String note;
		public final int version = 1;
		public List<String> tags;
	}

	public static class Box<T> {
		public List<T> items;
		public T[] slots;
	}

	@Test
	public void fieldsSkipFinalAndIgnoredOnesSubclassFirst() {
		List<String> names = new ArrayList<String>();
		for (Field field : FieldUtil.getFields(Item.class))
			names.add(field.getName());
		// Item's own fields come first, in declaration order, and the inherited id comes last;
		// note (ignored) and version (final) are expected to be absent.
		assertEquals(Arrays.asList("name", "count", "tags", "id"), names);
	}

	@Test
	public void valuesAreSetParsedAndMapped() {
		// The values are matched to fields in getFields order, so "axe" goes into name and 2 into
		// count.
		Item item = (Item) FieldUtil.newInstance(Item.class, "axe", 2);
		assertEquals("axe", item.name);
		assertEquals(2, item.count);
		FieldUtil.set(FieldUtil.getField(item, "count"), item, "7");
		assertEquals(7, item.count);
		// Setting null into an int field is expected to leave the primitive's default, 0.
		FieldUtil.set(FieldUtil.getField(item, "count"), item, null);
		assertEquals(0, item.count);
		Map<String, Object> values = FieldUtil.getValueMap(item);
		assertEquals("axe", values.get("name"));
		// count now holds 0 and is missing from the map, so fields at their default value are
		// expected to be left out.
		assertFalse(values.containsKey("count"));
		assertEquals(3, FieldUtil.fill(item, null, false).size());
		Map<String, String> text = new HashMap<String, String>();
		text.put("id", "4");
		text.put("name", "bow");
		// The text map is keyed by field name, and each string is parsed to its field's type,
		// including the inherited int id.
		FieldUtil.set(item, text);
		assertEquals(4, item.id);
		assertEquals("bow", item.name);
	}

	@Test
	public void classesArePairedAndGenericTypesResolved() throws Exception {
		assertTrue(ClazzUtil.isSame(Integer.class, int.class));
		// isSame pairs a wrapper only with its own primitive: Integer matches int, but Long does
		// not.
		assertFalse(ClazzUtil.isSame(Long.class, int.class));
		assertEquals(String.class, ClazzUtil.getListTemplate(Item.class.getField("tags")));
		assertEquals("Item", ClazzUtil.getName(new Item()));
		assertTrue(ClazzUtil.isList(ArrayList.class));
		assertFalse(ClazzUtil.isList((Object) Object.class));
		assertTrue(ClazzUtil.isList(Item.class.getField("tags").getGenericType()));
		// a type variable stands for its bound
		assertEquals(Object.class, ClazzUtil.getClass(Box.class.getField("items").getGenericType()));
		// In the same way, T[] resolves to an array of T's bound, which is Object[].
		assertEquals(Object[].class, ClazzUtil.getClass(Box.class.getField("slots").getGenericType()));
	}
}
