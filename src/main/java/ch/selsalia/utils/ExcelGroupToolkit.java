/*
 * Reads a nested property path whose names are separated by "-", and builds such paths from their
 * parts.
 */
package ch.selsalia.utils;

import ch.selsalia.util.Invoker;
import ch.selsalia.util.InvokerException;

public class ExcelGroupToolkit {

	    public static final String SUM_FORUMLA_PREFIX = "=SUM";


	public static Object reflectionRead(final Object object, final String field) {
		// For "a-b", property a is read from the object and then b is read from that result.
		final String[] properties = field.split("-");
		Object value = object;
		for (final String property : properties) {
			try {
				// An empty segment, as in "a--b", clears the value. Later segments are then
				// skipped because the value is null.
				if (property == null || property.isEmpty()) {
					value = null;
				} else {
					if (value != null) {
						value = Invoker.getFieldValue(property, value, null, true);
					}
				}
			} catch (final InvokerException e) {
				e.printStackTrace();
				value = null;
			}
		}
		// Failed or null reads come back as "", so callers never get null.
		if (value == null) {
			return "";
		}
		return value;
	}

	public static String accessorString(final String... values) {
		String returnString = "";
		for (int i = 0; i < values.length; i++) {
			// Empty parts add no separator: ("", "b") gives "b".
			if (!returnString.isEmpty()) {
				returnString += "-";
			}
			returnString += values[i];
		}
		return returnString;
	}

}
