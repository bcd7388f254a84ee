package unnamed;

/**
 * Shape of a server reply: one structure, or a list of structures to iterate.
 */
public enum ReceiveDataType {
	UdrStruct, UdrIterator
}
