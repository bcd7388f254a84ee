package unnamed;

/**
 * Komponent przy końcu osi: odstęp od końca, rozmiar stały albo preferowany, a przed nim
 * odstęp minimalny i preferowany (służą do wyliczenia rozmiaru kontenera).
 */
public class TrailingAlignment implements DesignerConstraints.Alignment
{
	private final int trailing;
	/** Rozmiar komponentu; -1 oznacza rozmiar preferowany. */
	private final int size;
	private final int minLeading;
	private final int prefLeading;

	public TrailingAlignment(final int trailing, final int size, final int minLeading, final int prefLeading)
	{
		this.trailing = trailing;
		this.size = size;
		this.minLeading = minLeading;
		this.prefLeading = prefLeading;
	}

	@Override
	public int size(final int extent, final int preferred)
	{
		return size >= 0 ? size : preferred;
	}

	@Override
	public int position(final int extent, final int size)
	{
		return extent - trailing - size;
	}

	@Override
	public int required(final int componentSize, final boolean minimum)
	{
		return (minimum ? minLeading : prefLeading) + (size >= 0 ? size : componentSize) + trailing;
	}
}
