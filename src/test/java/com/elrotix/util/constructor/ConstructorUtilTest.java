/*
 * Checks that ConstructorUtil.newInstance picks the constructor that fits its arguments. No
 * argument picks Box(), a String picks Box(String), an int with no matching constructor gives
 * null, and one null argument still builds a Box.
 */
package com.elrotix.util.constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConstructorUtilTest {

	public static class Box {
		public String label = "empty";

		public Box() {
		}

		public Box(String label) {
			this.label = label;
		}
	}

	@Test
	public void constructorIsChosenByItsArguments() {
		assertEquals("empty", ConstructorUtil.newInstance(Box.class).label);
		assertEquals("kept", ConstructorUtil.newInstance(Box.class, "kept").label);
		assertNull(ConstructorUtil.newInstance(Box.class, 3));
		// The cast passes one null argument instead of a null array.
		assertNotNull(ConstructorUtil.newInstance(Box.class, (Object) null));
	}
}
