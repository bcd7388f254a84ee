package unnamed;

/** Makes a fresh XmlHandler for each document to parse. */
public class XmlHandlerFactory {

	public XmlHandler create() {
		return new XmlHandler();
	}
}
