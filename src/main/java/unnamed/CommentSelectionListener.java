package unnamed;

/** Takes the comment chosen (by its index) or typed in the comment list. */
public class CommentSelectionListener {

	private final VatInvoiceWindow window;
	final StringList items;

	public CommentSelectionListener(VatInvoiceWindow window, StringList items) {
		this.window = window;
		this.items = items;
	}

	void commentChosen(int index, String text) {
		window.selectedIndex = index;
		if (index < 0)
			window.commentText = text;
	}
}
