package pl.com.galnolix.pcpos7.application.main;

/**
 * What a task run on a document does: UNFREEZE takes a parked receipt back or returns it.
 */
public enum TaskModes {
	UNFREEZE
}
