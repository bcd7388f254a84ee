package unnamed;

/** The label panel under the dialog's content could not be made. */
public class LabelPanelException extends RuntimeException {

	public LabelPanelException(String message) {
		super(message);
	}
}
