package unnamed;

/** The invoice window's comment: the comment texts given to it, the chosen one becomes the window's comment. */
public class InvoiceDescriptionModel implements DescriptionModel {

	private final VatInvoiceWindow window;
	private final StringList texts;
	private String comment = "";

	public InvoiceDescriptionModel(VatInvoiceWindow window, String[] texts) {
		this.window = window;
		this.texts = new SimpleStringList(texts);
	}

	@Override
	public StringList getTexts() {
		return texts;
	}

	@Override
	public void select(int index) {
		if (index >= 0 && index < texts.count())
			window.commentText = texts.get(index);
	}

	@Override
	public void setText(String text) {
		comment = text == null ? "" : text;
	}

	@Override
	public String getComment() {
		return comment;
	}
}
