package unnamed;

/** Creates the contexts that drive document processing. */
public interface ProcessingContextFactory
{
	ProcessingContext createContext(ProcessingRequest request);

	void configure(boolean first, boolean second);

	DocumentOptions getOptions(String name);
}
