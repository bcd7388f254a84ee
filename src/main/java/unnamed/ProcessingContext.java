package unnamed;

/** Drives one processing run: what to do next and the step that shows its progress. */
public interface ProcessingContext
{
	ProcessingAction getAction();

	ProcessingStep nextStep();
}
