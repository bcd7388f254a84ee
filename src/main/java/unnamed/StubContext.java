package unnamed;

/**
 * Always answers PROCEED and returns a new processing step on each call.
 */
class StubContext implements ProcessingContext {

    final StubContextFactory factory;

    StubContext(StubContextFactory factory) {
        this.factory = factory;
    }

    @Override
    public ProcessingAction getAction() {
        return ProcessingAction.PROCEED;
    }

    @Override
    public ProcessingStep nextStep() {
        return new InputResult(new ScoLogger(null), 0L, true, 0);
    }

}
