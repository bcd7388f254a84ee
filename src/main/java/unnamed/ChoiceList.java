package unnamed;

/** A list of texts to choose one from, the choice kept in the document. */
public interface ChoiceList {

	StringList getChoices();

	/** Index of the chosen text, -1 when it is not on the list. */
	int getSelectedIndex();

	void selectIndex(int index);

	void setSelected(String value);

	String getSelectedValue();
}
