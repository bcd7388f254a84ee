package pl.com.galnolix.keyboard;

/**
 * Przekazuje ścieżki odczytanej karty obiektom nasłuchującym czytnika, w osobnym wątku.
 */
class TrackDispatcher implements Runnable
{
	private final MsrKeyboardReader reader;

	/**
	 * Ścieżki karty; tablica należy do tego obiektu (czytnik zakłada sobie nową).
	 */
	private final String[] tracks;

	TrackDispatcher(final MsrKeyboardReader reader, final String[] tracks)
	{
		this.reader = reader;
		this.tracks = tracks;
	}

	@Override
	public void run()
	{
		// Listeners always get four tracks; those the reader does not collect are empty.
		reader.notifyReadListeners(track(0), track(1), track(2), track(3));
	}

	private String track(final int index)
	{
		return index < tracks.length ? tracks[index] : "";
	}
}
