package unnamed;

/**
 * A dialog waiting in the main window to be run: prepare reads what it shows, show opens it.
 */
public interface ActionDialog extends DialogWindow {

	void prepare();

	void show();
}
