package unnamed;

/** The window that opened a document window and is told when it closes. */
public interface WindowOwner {
	void windowClosed(DialogWindow window);
}
