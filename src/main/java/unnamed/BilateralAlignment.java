package unnamed;

/**
 * Komponent rozciągnięty wzdłuż osi: stałe odstępy od początku i od końca, rozmiar nie mniejszy
 * niż podane minimum.
 */
public class BilateralAlignment implements DesignerConstraints.Alignment
{
	private final int leading;
	private final int trailing;
	private final int minSize;

	public BilateralAlignment(final int leading, final int trailing, final int minSize)
	{
		this.leading = leading;
		this.trailing = trailing;
		this.minSize = minSize;
	}

	@Override
	public int size(final int extent, final int preferred)
	{
		return Math.max(minSize, extent - leading - trailing);
	}

	@Override
	public int position(final int extent, final int size)
	{
		return leading;
	}

	@Override
	public int required(final int componentSize, final boolean minimum)
	{
		return leading + (minimum ? minSize : Math.max(minSize, componentSize)) + trailing;
	}
}
