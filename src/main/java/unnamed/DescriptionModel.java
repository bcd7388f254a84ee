package unnamed;

/** The comment of a document: the texts to choose from (getTexts), the one chosen (select(index)) or typed (setText(text)), the comment (getComment). */
public interface DescriptionModel {

	StringList getTexts();

	void select(int index);

	void setText(String text);

	String getComment();
}
