package pl.com.galnolix.keyboard;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Nazwy kodów klawiszy: nazwy stałych VK_ z java.awt.event.KeyEvent.
 */
class KeyNameTable
{
	private final Map<Integer, String> names = new HashMap<>();

	KeyNameTable()
	{
		for (final Field field : KeyEvent.class.getFields())
		{
			if (field.getName().startsWith("VK_") && field.getType() == int.class && Modifier.isStatic(field.getModifiers()))
			{
				try
				{
					// Where two constants share a code, the first one found keeps it.
					names.putIfAbsent(field.getInt(null), field.getName());
				}
				catch (IllegalAccessException e)
				{
					// public constant, not expected
				}
			}
		}
	}

	/**
	 * @param keyCode kod klawisza (KeyEvent.getKeyCode())
	 * @return nazwa stałej VK_ o tym kodzie
	 * @throws IllegalArgumentException gdy kod nie ma nazwy
	 */
	String getKeyName(final int keyCode)
	{
		final String name = names.get(keyCode);
		if (name == null)
		{
			throw new IllegalArgumentException("Nieznany kod klawisza: " + keyCode);
		}
		return name;
	}
}
