package ch.selsalia.utils;

/**
 * Number functions for values read from cells.
 */
public class NumberUtils {

	/**
	 * Adds two values by their number value. A String counts as the number it parses to; null, an empty String or
	 * other text count 0.
	 *
	 * @param first
	 *            first value.
	 * @param second
	 *            second value.
	 * @return the sum.
	 */
	public static Double add(final Object first, final Object second) {
		return toDouble(first) + toDouble(second);
	}

	/**
	 * Number value of an object.
	 *
	 * @param value
	 *            a Number, a String or null.
	 * @return the number value, 0 if there is none.
	 */
	private static double toDouble(final Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0d;
			}
		}
		return 0d;
	}

}
