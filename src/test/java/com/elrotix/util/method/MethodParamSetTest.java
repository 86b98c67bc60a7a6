/*
 * Calls Shop.buy with its arguments taken by position from JSON or XML, set by parameter name, or
 * passed directly, and checks that an unknown name or a value of the wrong type is refused.
 */
package com.elrotix.util.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import org.junit.Test;

/** Methods found by name and called with arguments read from JSON, XML or set by name. */
public class MethodParamSetTest {

	public static class Shop {
		public String last;

		public Shop() {
		}

		public Shop(String last) {
			this.last = last;
		}

		/**
		 * paramName gives the parameter names in order; set(name, value) matches against them.
		 */
		@MethodAnnotation(paramName = "item, count")
		public String buy(String item, Integer count) {
			last = count + " " + item;
			return last;
		}
	}

	/**
	 * The method is found by its name alone.
	 */
	private final Method buy = MethodUtil.getMethod(Shop.class, "buy");

	@Test
	public void argumentsComeFromJsonXmlOrNames() throws Exception {
		Shop shop = new Shop();
		// The string "2" is turned into the Integer count. In the XML the elements are named a and
		// b, not after the parameters, and still fill item and then count.
		assertEquals("2 axe", MethodParamSet.parserJson(buy, "{\"params\":[{\"value\":\"axe\"},{\"value\":\"2\"}]}").doMethod(shop));
		assertEquals("3 bow", MethodParamSet.parserXML(buy, "<call><params><a value=\"bow\"/><b value=\"3\"/></params></call>")
				.doMethod(shop));
		MethodParamSet named = MethodUtil.getParamSet(buy);
		// Names can be set in any order.
		named.set("count", 4);
		named.set("item", "net");
		assertEquals("4 net", MethodUtil.doMethod(shop, named));
		MethodUtil.call(shop, "buy", "rope", 1);
		assertEquals("1 rope", shop.last);
	}

	@Test
	public void wrongArgumentsAreRefused() {
		MethodParamSet set = MethodUtil.getParamSet(buy);
		try {
			// price is not a parameter name. At index 1 is count, an Integer, so the String "two"
			// is refused.
			set.set("price", 1);
			fail("an unknown name was taken");
		} catch (Exception expected) {
		}
		try {
			set.set(1, "two");
			fail("a String was taken for an Integer");
		} catch (Exception expected) {
		}
	}
}
