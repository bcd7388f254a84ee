package unnamed;

/**
 * The processing context of the self-checkout plug-in: with no screen nothing can stop a process,
 * so every step proceeds and is only logged.
 */
class ScoProcessingContext implements ProcessingContext {

	private final AppLogger logger;

	ScoProcessingContext(AppLogger logger) {
		this.logger = logger;
	}

	@Override
	public ProcessingAction getAction() {
		return ProcessingAction.PROCEED;
	}

	@Override
	public ProcessingStep nextStep() {
		return new InputResult(new PrefixedLogAdapter(logger), 0L, true, 0);
	}
}
