package unnamed;

/**
 * Czytnik kart magnetycznych: po włączeniu przekazuje odczytane ścieżki karty
 * zarejestrowanym obiektom nasłuchującym.
 */
public interface MagneticCardReader
{
	/**
	 * Włącza odczyt kart.
	 */
	void enable();

	/**
	 * Wyłącza odczyt kart.
	 */
	void disable();

	/**
	 * Dodaje obiekt powiadamiany o odczytanych ścieżkach karty.
	 */
	void addReadListener(PaymentListener listener);

	/**
	 * Usuwa obiekt powiadamiany o odczytanych ścieżkach karty.
	 */
	void removeReadListener(PaymentListener listener);

	/**
	 * Usuwa wszystkie obiekty powiadamiane o odczytanych ścieżkach karty.
	 */
	void clearReadListeners();
}
