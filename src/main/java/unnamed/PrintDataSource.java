package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data of a printout made from a template. A template is made of sections (e.g. "ds_General");
 * a section repeats a number of times (rows), each row may be split in parts, and fields are read
 * by name (e.g. "uf_DocNumber"). Values are text; images come as objects.
 *
 * The data sources name their methods differently (getValue, getFieldValue, getString, ...), so
 * every name is a default method here and each one calls whichever of its synonyms the source
 * implements. The six operations are:
 * value (getValue), indexed value (getIndexedValue), rows of a section (getSubSectionCount),
 * parts of a row (getSegmentCount), visibility (isVisible) and object (getObject).
 * getRowCount is the row count unless the source also implements getSubSectionCount; then it is
 * the part count (as in the drawer-status report).
 */
public interface PrintDataSource {

	default String getValue(String section, String field) {
		return (String) Slots.call(this, Slots.VALUE, "", section, field);
	}

	default String getFieldValue(String section, String field) {
		return (String) Slots.call(this, Slots.VALUE, "", section, field);
	}

	default String getString(String section, String field) {
		return (String) Slots.call(this, Slots.VALUE, "", section, field);
	}

	default String getIndexedValue(String section, int row, int part, String field) {
		return (String) Slots.call(this, Slots.INDEXED, "", section, row, part, field);
	}

	default String getFieldValue(String section, int row, int part, String field) {
		return (String) Slots.call(this, Slots.INDEXED, "", section, row, part, field);
	}

	default String getRowValue(String section, int row, int part, String field) {
		return (String) Slots.call(this, Slots.INDEXED, "", section, row, part, field);
	}

	default String getString(String section, int row, int part, String field) {
		return (String) Slots.call(this, Slots.INDEXED, "", section, row, part, field);
	}

	default int getSubSectionCount(String section) {
		return (Integer) Slots.call(this, Slots.ROWS, 0, section);
	}

	default int getRowCount(String section) {
		return (Integer) Slots.call(this, Slots.ROWS, 0, section);
	}

	default int getIntValue(String section) {
		return (Integer) Slots.call(this, Slots.ROWS, 0, section);
	}

	default int getInt(String section) {
		return (Integer) Slots.call(this, Slots.ROWS, 0, section);
	}

	default int getSegmentCount(String section) {
		return (Integer) Slots.call(this, Slots.PARTS, 1, section);
	}

	default int getImageCount(String section) {
		return (Integer) Slots.call(this, Slots.PARTS, 1, section);
	}

	default int getCount(String section) {
		return (Integer) Slots.call(this, Slots.PARTS, 1, section);
	}

	default int getCopyCount(String section) {
		return (Integer) Slots.call(this, Slots.PARTS, 1, section);
	}

	default boolean isVisible(String section) {
		return (Boolean) Slots.call(this, Slots.VISIBLE, Boolean.TRUE, section);
	}

	default boolean isSectionVisible(String section) {
		return (Boolean) Slots.call(this, Slots.VISIBLE, Boolean.TRUE, section);
	}

	default boolean isParameterEnabled(String section) {
		return (Boolean) Slots.call(this, Slots.VISIBLE, Boolean.TRUE, section);
	}

	default boolean isEnabled(String section) {
		return (Boolean) Slots.call(this, Slots.VISIBLE, Boolean.TRUE, section);
	}

	default boolean exists(String section) {
		return (Boolean) Slots.call(this, Slots.VISIBLE, Boolean.TRUE, section);
	}

	default Object getObject(String section, String field) {
		return Slots.call(this, Slots.OBJECT, null, section, field);
	}

	default Object getFieldObject(String section, String field) {
		return Slots.call(this, Slots.OBJECT, null, section, field);
	}

	default Object getImageObject(String section, String field) {
		return Slots.call(this, Slots.OBJECT, null, section, field);
	}

	/** Finds, per data source class and operation, the synonym the class implements. */
	final class Slots {

		static final int VALUE = 0, INDEXED = 1, ROWS = 2, PARTS = 3, VISIBLE = 4, OBJECT = 5;

		private static final Class<?>[] TWO = { String.class, String.class };
		private static final Class<?>[] FOUR = { String.class, int.class, int.class, String.class };
		private static final Class<?>[] ONE = { String.class };

		private static final String[][] NAMES = {
				{ "getValue", "getFieldValue", "getString" },
				{ "getIndexedValue", "getFieldValue", "getRowValue", "getString" },
				{ "getSubSectionCount", "getIntValue", "getInt", "getRowCount" },
				{ "getSegmentCount", "getImageCount", "getCount", "getCopyCount" },
				{ "isVisible", "isSectionVisible", "isParameterEnabled", "isEnabled", "exists" },
				{ "getObject", "getFieldObject", "getImageObject" } };

		private static final Class<?>[][] PARAMS = { TWO, FOUR, ONE, ONE, ONE, TWO };

		private static final Object NONE = new Object();
		private static final Map<Class<?>, Object[]> CACHE = new ConcurrentHashMap<Class<?>, Object[]>();

		private Slots() {
		}

		static Object call(PrintDataSource source, int slot, Object fallback, Object... args) {
			Object[] methods = CACHE.computeIfAbsent(source.getClass(), Slots::resolve);
			if (methods[slot] == NONE)
				return fallback;
			try {
				return ((Method) methods[slot]).invoke(source, args);
			}
			catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				if (cause instanceof Error)
					throw (Error) cause;
				throw new IllegalStateException(cause);
			}
			catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		private static Object[] resolve(Class<?> type) {
			Object[] methods = new Object[NAMES.length];
			for (int slot = 0; slot < NAMES.length; slot++) {
				methods[slot] = NONE;
				for (String name : NAMES[slot]) {
					Method m = implemented(type, name, PARAMS[slot]);
					if (m != null) {
						methods[slot] = m;
						break;
					}
				}
			}
			// A source with its own getSubSectionCount counts parts with getRowCount.
			if (methods[PARTS] == NONE && implemented(type, "getSubSectionCount", ONE) != null) {
				Method m = implemented(type, "getRowCount", ONE);
				if (m != null)
					methods[PARTS] = m;
			}
			return methods;
		}

		private static Method implemented(Class<?> type, String name, Class<?>[] params) {
			try {
				Method m = type.getMethod(name, params);
				if (m.getDeclaringClass() == PrintDataSource.class)
					return null;
				m.setAccessible(true);
				return m;
			}
			catch (NoSuchMethodException e) {
				return null;
			}
		}
	}
}
