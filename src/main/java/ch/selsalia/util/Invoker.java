package ch.selsalia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads properties of objects by their name.
 */
public class Invoker {

	/**
	 * Reads the named property of an object, through its getter (getX, or isX for a boolean) or, where there is no
	 * getter, from the field.
	 *
	 * @param name
	 *            name of the property.
	 * @param object
	 *            object to read from.
	 * @param clazz
	 *            class to look in, null for the class of the object.
	 * @param useGetter
	 *            true to read through the getter, false to read the field.
	 * @return value of the property.
	 * @throws InvokerException
	 *             if the object has no such property or it cannot be read.
	 */
	public static Object getFieldValue(final String name, final Object object, final Class<?> clazz,
			final boolean useGetter) throws InvokerException {
		Class<?> type = clazz == null ? object.getClass() : clazz;
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			if (useGetter) {
				for (String prefix : new String[] { "get", "is" }) {
					try {
						Method method = type.getMethod(prefix + suffix);
						if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
							method.setAccessible(true);
						}
						return method.invoke(object);
					} catch (NoSuchMethodException e) {
						// no getter with this prefix
					}
				}
			}
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				try {
					Field field = c.getDeclaredField(name);
					field.setAccessible(true);
					return field.get(object);
				} catch (NoSuchFieldException e) {
					// look in the super class
				}
			}
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new InvokerException("Unable to read " + name + " of " + type.getName(), e);
		}
		throw new InvokerException("No property " + name + " in " + type.getName(), null);
	}

}
