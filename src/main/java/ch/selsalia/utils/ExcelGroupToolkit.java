package ch.selsalia.utils;

import ch.selsalia.util.Invoker;
import ch.selsalia.util.InvokerException;

public class ExcelGroupToolkit {

	    public static final String SUM_FORUMLA_PREFIX = "=SUM";


	public static Object reflectionRead(final Object object, final String field) {
		final String[] s = field.split("-");
		Object o = object;
		for (final String ss : s) {
			try {
				if (ss == null || ss.isEmpty()) {
					o = null;
				} else {
					if (o != null) {
						o = Invoker.getFieldValue(ss, o, null, true);
					}
				}
			} catch (final InvokerException e) {
				e.printStackTrace();
				o = null;
			}
		}
		if (o == null) {
			return "";
		}
		return o;
	}

	public static String accessorString(final String... values) {
		String returnString = "";
		for (int i = 0; i < values.length; i++) {
			if (!returnString.isEmpty()) {
				returnString += "-";
			}
			returnString += values[i];
		}
		return returnString;
	}

}
