package unnamed;

/** What a list of documents does with the row picked: its title, description, rows and opening. */
public interface DocumentPickAction {

	String getTitle();

	String getDescription();

	DocumentSource getSource();

	void openDocument(int row);
}
