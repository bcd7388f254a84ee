package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls, on an object, the first of several synonymous methods that its class implements itself
 * (not as a default method of the interface that lists the synonyms). Implementations of one
 * interface name the same operation differently; the interface's default methods route every
 * name to the implemented one through here.
 */
final class Synonyms {

	private static final Method NONE;
	private static final Map<String, Method> CACHE = new ConcurrentHashMap<String, Method>();

	static {
		try {
			NONE = Synonyms.class.getDeclaredMethod("none");
		}
		catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Synonyms() {
	}

	private static void none() {
	}

	/**
	 * Calls the first of names (with the given parameter types) that the target's class
	 * implements; returns fallback when it implements none. Exceptions of the called method are
	 * passed on unchanged.
	 */
	static Object call(Object target, Class<?> owner, String[] names, Class<?>[] params, Object fallback, Object... args) {
		Method m = find(target.getClass(), owner, names, params);
		if (m == NONE)
			return fallback;
		try {
			return m.invoke(target, args);
		}
		catch (InvocationTargetException e) {
			throw Synonyms.<RuntimeException>sneaky(e.getCause());
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Method find(Class<?> type, Class<?> owner, String[] names, Class<?>[] params) {
		StringBuilder key = new StringBuilder(type.getName()).append('#').append(String.join("|", names));
		for (Class<?> p : params)
			key.append(',').append(p.getName());
		return CACHE.computeIfAbsent(key.toString(), k -> {
			for (String name : names) {
				try {
					Method m = type.getMethod(name, params);
					if (m.getDeclaringClass() != owner && !m.getDeclaringClass().isAssignableFrom(owner)) {
						m.setAccessible(true);
						return m;
					}
				}
				catch (NoSuchMethodException e) {
					// try the next name
				}
			}
			return NONE;
		});
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T sneaky(Throwable t) throws T {
		throw (T) t;
	}
}
