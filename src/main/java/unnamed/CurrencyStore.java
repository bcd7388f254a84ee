package unnamed;

/** The currencies of the sale; the till sells in its one default currency, so there is nothing to buffer. */
public class CurrencyStore
{
	public void setProgress(final ProcessingStep step)
	{
		if (step != null)
			step.finish();
	}
}
