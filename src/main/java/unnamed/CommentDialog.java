package unnamed;

import javax.swing.JComboBox;

/** Chooses a document's comment from its texts, or takes one typed. */
class CommentDialog extends FormWindow {

	private final CommentSelectionListener listener;
	private final JComboBox<String> choice = new JComboBox<String>();

	CommentDialog(CommentSelectionListener listener, int start) {
		super("Komentarz");
		this.listener = listener;
		for (int i = 0; i < listener.items.count(); i++)
			choice.addItem(listener.items.get(i));
		choice.setEditable(true);
		if (start >= 0 && start < listener.items.count())
			choice.setSelectedIndex(start);
		field("Komentarz", choice);
	}

	@Override
	boolean onOk() {
		Object text = choice.getEditor().getItem();
		int index = -1;
		for (int i = 0; i < listener.items.count(); i++)
			if (listener.items.get(i).equals(text))
				index = i;
		listener.commentChosen(index, text == null ? "" : text.toString());
		return true;
	}
}
