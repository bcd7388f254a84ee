package unnamed;

/**
 * An XML element to build (a SOAP envelope, a request, a stored transaction). Names are written
 * as given, so prefixes need their xmlns attributes on an element above.
 */
public class SoapElement extends XmlNode {

	public SoapElement(String name, String text) {
		super(name, text);
	}

	public void setAttribute(String attributeName, String value) {
		int at = attributes.getIndex(attributeName);
		if (at >= 0) {
			attributes.setValue(at, value);
		} else {
			attributes.addAttribute("", "", attributeName, "CDATA", value == null ? "" : value);
		}
	}

	/** Adds the element (and its subtree) as the last child, taking it from a former parent. */
	public void addChild(XmlNode child) {
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	/** Adds a new child element with the given text and returns it. */
	public SoapElement addChild(String childName, String childText) {
		SoapElement child = new SoapElement(childName, childText);
		addChild(child);
		return child;
	}
}
