package pl.com.galnolix.keyboard;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import unnamed.AppLogger;
import unnamed.LoggerFactory;
import unnamed.MagneticCardReader;
import unnamed.PaymentListener;
import unnamed.TerminalConfig;

/**
 * Klasa umożliwia odczyt danych z czytnika paskowego oraz czytnika kart
 * magnetycznych znajdujących się na programowanej klawiaturze.
 * 
 */
public class MsrKeyboardReader implements MagneticCardReader, KeyboardInput
{
	/**
	 * Menadżer fokusu klawiatury, z którego pobierany jest aktualny właściciel fokusu.
	 */
	private final KeyboardFocusManager focusManager;

	
	private final AppLogger logger;

	/**
	 * Obiekt nasłuchujący na klawiaturę, aby przekazać pozostałe zdarzenia
	 * naciskania klawiszy w przypadku ich nie obsłużenia przez moduł czytnika
	 * kart oraz paskowego.
	 */
	private KeyHandler listener = null;

	/**
	 * Lista obiektów nasłuchujących na dane z klawiatury.
	 */
	private ArrayList readListeners = new ArrayList();

	/**
	 * Flaga oznaczająca czy zbieranie informacji z klawiatury jest aktywne.
	 */
	private boolean collecting = false;

	/**
	 * Czas przechwycenia pierwszego znaku ścieżki.
	 */
	private long lastKeyTime = 0;

	/**
	 * Flaga informująca czy ścieżki MSR zostały włączone.
	 */
	private boolean enabled = false;

	/**
	 * Indeks zbieranej ściezki.
	 */
	private int trackIndex = 0;

	/**
	 * Każdy element tej tablicy zawiera informacje zebrane z danej ścieżki.
	 */
	private String[] tracks;

	/**
	 * Ilość ścieżek całkowita.
	 */
	private int trackCount = 3;

	/**
	 * Znaki rozpoczynające informację na ścieżce.
	 */
	private String prefixes = "%;";

	/**
	 * Znaki kończące informację na ścieżce.
	 */
	private String suffixes = "?";

	/**
	 * Czas w ms, po którym zawartość ścieżki zostaje zrzucona.
	 */
	private int timeoutMs = 3000;

	/**
	 * Konstruktor klasy.
	 * 
	 * @param focusManager <code>KeyboardFocusManager</code> - obiekt
	 *        będący menadżerem fokusu klawiatury
	 */
	public MsrKeyboardReader(final KeyboardFocusManager focusManager, final TerminalConfig config, final AppLogger parentLogger)
	{
		super();

		clearListener();

		this.focusManager = focusManager;

		logger = LoggerFactory.getLogger("MSR", parentLogger);

		// Configuration values replace the field defaults. trackCount must be at least 1, because
		// collection writes into tracks[0]. Prefixes and suffixes are sets of single characters,
		// and each character counts on its own.
		trackCount = config.getInt("Keyboard_TrackCount", 3);
		prefixes = config.getString("Keyboard_Prefixes", "%;");
		suffixes = config.getString("Keyboard_Suffixes", "?");
		timeoutMs = config.getInt("Keyboard_TimeoutMs", 3000);
	}

	/**
	 * Usuwa obiekt nasłuchujący na klawiaturę.
	 */
	@Override
	public void clearListener()
	{
		this.listener = null;
	}

	/**
	 * Ustawia obiekt nasłuchujący na klawiaturę.
	 * Wszystkie nie przechwycone klawisze zostaną do niego przesłane.
	 * 
	 * @param listener <code>KeyHandler</code> - obiekt obsługujący
	 *        dodatkowe naciśnięcia klawiszy
	 */
	@Override
	public void setListener(final KeyHandler listener)
	{
		clearListener();

		this.listener = listener;
	}

	/**
	 * Obsługuje zdarzenia związane z klawiaturą.
	 * Decyduje kto ma przechwycić dane zdarzenie - MSR czy kto inny.
	 * 
	 * @param evt <code>KeyEvent</code> - obiekt opisujący zdarzenie
	 *            związane z klawiaturą
	 * @return <code>boolean</code> - zwraca prawdę jeśli zdarzenie
	 *         zostało przechwycone
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent evt)
	{
		// The card reader sees every event first. Only events it does not consume reach the
		// listener, together with the current focus owner.
		if (consumeMsrKey(evt))
		{
			return true;
		}
		if (listener == null)
		{
			return false;
		}

		return listener.handleKeyEvent(evt, focusManager.getFocusOwner());
	}

	/**
	 * Obsługuje zdarzenia klawiatury z klawiatury.
	 * 
	 * @param evt zdarzenie klawiatury
	 * @return <code>boolean</code> - zwraca prawdę jeśli zdarzenie
	 *         zostało przechwycone
	 */
	private boolean consumeMsrKey(final KeyEvent evt)
	{
		if (!enabled)
		{
			return false;
		}

		if (!collecting)
		{
			if (evt.getID() == KeyEvent.KEY_PRESSED)
			{
				if (prefixes.indexOf(evt.getKeyChar()) != -1)
				{
					collecting = true;
					resetTracks();
					// The timeout counts from the start of the swipe, not from the last key,
					// because lastKeyTime is set only here.
					lastKeyTime = System.currentTimeMillis();
					return true;
				}
			}
			return false;
		}

		// A swipe lasting more than timeoutMs (3000 by default) is dropped completely. The event
		// that found the timeout is passed on, not consumed.
		if (System.currentTimeMillis() > lastKeyTime + timeoutMs)
		{
			collecting = false;
			resetTracks();
			return false;
		}

		if (evt.getID() == KeyEvent.KEY_RELEASED && evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
		{
			// This also appends the release of the starting prefix key, which is why parseTracks
			// strips prefixes.
			tracks[trackIndex] = tracks[trackIndex] + evt.getKeyChar();
			if (suffixes.indexOf(evt.getKeyChar()) != -1)
			{
				// Each suffix character closes the current track. After trackCount suffixes, the
				// tracks are parsed, dispatched and cleared.
				++trackIndex;
				if (trackIndex >= trackCount)
				{
					parseTracks();
					startDispatchThread();
					collecting = false;
					resetTracks();
				}
			}
		}
		return true;
	}

	/**
	 * Funkcja usuwa prefiksy i sufiksy ścieżek.
	 */
	private void parseTracks()
	{
		if (logger != null)
		{
			for (int i = 0; i < tracks.length; ++i)
			{
				logger.log(Level.FINEST, String.format("Track%d: \"%s\"", i + 1, tracks[i]));
			}
		}

		for (int i = 0; i < tracks.length; ++i)
		{
			for (int j = 0; j < prefixes.length(); ++j)
			{
				// Prefix characters are tested in order, and each one strips at most one
				// character. With "%;", the track "%;12" loses both, but ";%12" loses only ';'.
				// Suffixes are stripped the same way.
				if (tracks[i].startsWith(prefixes.substring(j, j + 1)))
				{
					tracks[i] = tracks[i].substring(1);
				}
			}

			for (int j = 0; j < suffixes.length(); ++j)
			{
				if (tracks[i].endsWith(suffixes.substring(j, j + 1)))
				{
					tracks[i] = tracks[i].substring(0, tracks[i].length() - 1);
				}
			}
		}
	}

	/**
	 * Funkcja uruchamia wątek powiadamiający nasłuchujących.
	 */
	private void startDispatchThread()
	{
		// When there are no listeners, no thread starts and the tracks are discarded.
		if (readListeners.size() != 0)
		{
			// The dispatcher keeps this array. resetTracks() then allocates a new array instead of
			// clearing this one, so the dispatched data is not overwritten.
			final TrackDispatcher msr = new TrackDispatcher(this, tracks);
			final Thread thread = new Thread(msr);
			thread.setName("TProgrammableKeyboard.TMsrRunnable");
			thread.start();
		}
	}

	/**
	 * Zeruje zawartość ścieżek.
	 */
	private void resetTracks()
	{
		trackIndex = 0;
		tracks = new String[trackCount];
		for (int i = 0; i < trackCount; ++i)
		{
			tracks[i] = "";
		}
	}

	/**
	 * Włącza nasłuch danych z paskowca i czytnika kart na klawiaturze.
	 */
	@Override
	public void enable()
	{
		enabled = true;
		resetTracks();
	}

	/**
	 * Wyłącza nasłuch danych z paskowca i czytnika kart na klawiaturze.
	 */
	@Override
	public void disable()
	{
		enabled = false;
	}

	/**
	 * Dodaje obiekt do listy obiektów nasłuchujących dane z klawiatury.
	 * 
	 * @param listener - obiekt nasłuchujący na dane z klawiatury
	 */
	@Override
	public synchronized void addReadListener(PaymentListener listener)
	{
		readListeners.add(listener);
	}

	/**
	 * Usuwa obiekt z listy obiektów nasłuchujących dane z klawiatury.
	 * 
	 * @param listener obiekt nasłuchujący na dane z klawiatury
	 */
	@Override
	public synchronized void removeReadListener(PaymentListener listener)
	{
		readListeners.remove(listener);
	}

	/**
	 * Czyści listę nasłuchujących na dane z klawiatury.
	 */
	@Override
	public synchronized void clearReadListeners()
	{
		readListeners.clear();
	}

	/**
	 * Funkcja powiadamia nasłuchujących obiektów o przekazaniu danych.
	 * 
	 * @param track1 ścieżka 1
	 * @param track2 ścieżka 2
	 * @param track3 ścieżka 3
	 * @param track4 ścieżka 4
	 */
	final synchronized void notifyReadListeners(String track1, String track2, String track3, String track4)
	{
		// Synchronized with add, remove and clear, so the list does not change during iteration. A
		// listener that throws stops the remaining listeners from being notified.
		final Iterator iterator = readListeners.iterator();

		while (iterator.hasNext())
		{
			final PaymentListener listener = (PaymentListener) iterator.next();
			listener.showMessage(track1, track2, track3, track4);
		}
	}
}
