/*
 * Checks Invoker.getFieldValue's lookup order: a getter or is-getter first, then a field searched
 * up the superclasses, and an InvokerException when neither exists.
 */
package ch.selsalia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InvokerTest {

	static class Base {
		private String code = "C-1";
	}

	static class Item extends Base {
		private final String name = "apple";
		private final boolean paid = true;

		public String getName() {
			return name.toUpperCase();
		}

		public boolean isPaid() {
			return paid;
		}
	}

	@Test
	public void readsGettersThenFields() throws Exception {
		Item item = new Item();
		// getName upper-cases the field, so "APPLE" proves the getter ran and "apple" proves the
		// field was read directly.
		assertEquals("APPLE", Invoker.getFieldValue("name", item, null, true));
		assertEquals("apple", Invoker.getFieldValue("name", item, null, false));
		assertEquals(true, Invoker.getFieldValue("paid", item, null, true));
		// Item has no getCode or isCode, so the field loop goes on to Base and finds code declared
		// there.
		assertEquals("C-1", Invoker.getFieldValue("code", item, null, true));
		assertEquals("C-1", Invoker.getFieldValue("code", item, Base.class, true));
	}

	@Test(expected = InvokerException.class)
	public void unknownNameThrows() throws Exception {
		Invoker.getFieldValue("price", new Item(), null, true);
	}

}
