package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An XML element read from a document or built as a SoapElement: its name as written
 * ("soap:Body"), attributes, text and child elements. Children are looked up by local name
 * ("Body" finds "soap:Body") or by the full name.
 * getChild, getValue and find throw NoSuchFieldException when an element is missing;
 * getChildText and hasChild do not.
 */
public abstract class XmlNode {

	final String name;
	String text;
	final AttributesImpl attributes = new AttributesImpl();
	final List<XmlNode> children = new ArrayList<>();
	XmlNode parent;

	XmlNode(String name, String text) {
		this.name = name;
		this.text = text == null ? "" : text;
	}

	/** The local name, without a namespace prefix ("Body" for "soap:Body"). */
	public String getName() {
		return localName(name);
	}

	/** The name as written, with its prefix. */
	String getQualifiedName() {
		return name;
	}

	static String localName(String name) {
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private boolean matches(String wanted) {
		return name.equals(wanted) || localName(name).equals(localName(wanted));
	}

	/** The element's own text ("" when it has none). */
	public String getText() {
		return text;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public XmlNode getParent() {
		return parent;
	}

	public XmlNode[] getChildren() {
		return children.toArray(new XmlNode[0]);
	}

	private XmlNode findChild(String childName) {
		for (XmlNode child : children) {
			if (child.matches(childName)) {
				return child;
			}
		}
		return null;
	}

	public boolean hasChild(String childName) {
		return findChild(childName) != null;
	}

	/** The first child of that name; with several names, the path down through them. */
	public XmlNode getChild(String... path) throws NoSuchFieldException {
		XmlNode node = this;
		for (String step : path) {
			XmlNode next = node.findChild(step);
			if (next == null) {
				throw new NoSuchFieldException("Brak elementu " + step + " w " + node.name);
			}
			node = next;
		}
		return node;
	}

	/** Like getChild, but the first name may also be this element itself. */
	public XmlNode find(String... path) throws NoSuchFieldException {
		if (path.length > 0 && matches(path[0]) && findChild(path[0]) == null) {
			String[] rest = new String[path.length - 1];
			System.arraycopy(path, 1, rest, 0, rest.length);
			return getChild(rest);
		}
		return getChild(path);
	}

	/** Text of the child; null when there is no such child. */
	public String getChildText(String childName) {
		XmlNode child = findChild(childName);
		return child == null ? null : child.text;
	}

	/** Text of the child; a missing child throws. */
	public String getValue(String childName) throws NoSuchFieldException {
		return getChild(childName).text;
	}
}
