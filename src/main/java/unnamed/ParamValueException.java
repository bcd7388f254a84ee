package unnamed;

/** A parameter of a saved shipment order holds no value of the type asked for. */
public class ParamValueException extends Exception {

	public ParamValueException(String message) {
		super(message);
	}
}
