package unnamed;

/** Severity of a message reported during a process. */
public enum MessageType
{
	INFO,
	WARNING,
	ERROR
}
