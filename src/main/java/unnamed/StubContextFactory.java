/*
 * Produces a new StubContext for every request. configure ignores its arguments and getOptions
 * returns null for any name.
 */
package unnamed;

public class StubContextFactory implements ProcessingContextFactory {

    @Override
    public ProcessingContext createContext(ProcessingRequest request) {
        return new StubContext(this);
    }

    @Override
    public void configure(boolean first, boolean second) {
    }

    @Override
    public DocumentOptions getOptions(String string) {
        return null;
    }

}
