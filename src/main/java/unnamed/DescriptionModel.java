package unnamed;

/** The comment of a document: the texts to choose from (a), the one chosen (a(index)) or typed (a(text)), the comment (c). */
public interface DescriptionModel {

	StringList a();

	void a(int index);

	void a(String text);

	String c();
}
