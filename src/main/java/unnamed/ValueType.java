package unnamed;

/**
 * What the value of a value source stands for. Value: an amount (price times quantity).
 */
public enum ValueType {
	Value
}
