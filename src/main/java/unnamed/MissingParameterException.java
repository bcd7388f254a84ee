package unnamed;

/** A setting that must be in the configuration file is not there. */
public class MissingParameterException extends Exception {

	public MissingParameterException(String section, String key) {
		super("[" + section + "] " + key);
	}
}
