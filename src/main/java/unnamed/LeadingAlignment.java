package unnamed;

/**
 * Komponent przy początku osi: odstęp od początku, rozmiar stały albo preferowany, a za nim
 * odstęp minimalny i preferowany (służą do wyliczenia rozmiaru kontenera).
 */
public class LeadingAlignment implements DesignerConstraints.Alignment
{
	private final int leading;
	/** Rozmiar komponentu; -1 oznacza rozmiar preferowany. */
	private final int size;
	private final int minTrailing;
	private final int prefTrailing;

	public LeadingAlignment(final int leading, final int size, final int minTrailing, final int prefTrailing)
	{
		this.leading = leading;
		this.size = size;
		this.minTrailing = minTrailing;
		this.prefTrailing = prefTrailing;
	}

	public LeadingAlignment(final int leading, final int minTrailing, final int prefTrailing)
	{
		this(leading, -1, minTrailing, prefTrailing);
	}

	@Override
	public int size(final int extent, final int preferred)
	{
		return size >= 0 ? size : preferred;
	}

	@Override
	public int position(final int extent, final int size)
	{
		return leading;
	}

	@Override
	public int required(final int componentSize, final boolean minimum)
	{
		return leading + (size >= 0 ? size : componentSize) + (minimum ? minTrailing : prefTrailing);
	}
}
