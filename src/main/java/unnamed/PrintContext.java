package unnamed;

/** What a document printer is asked to print: the name of the template that lays the data out. */
public class PrintContext {

	private final String template;

	public PrintContext(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}
}
