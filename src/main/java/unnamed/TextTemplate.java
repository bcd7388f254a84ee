package unnamed;

/** A text template of the text printer, named as its resource templates/NAME.txt. */
public class TextTemplate extends PrintContext {

	public TextTemplate(String name) {
		super(name);
	}
}
