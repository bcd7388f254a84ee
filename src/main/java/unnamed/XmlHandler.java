package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the parsed document as a tree of SoapElements (so a read document can
 * be changed and sent again). Namespace declarations are kept as xmlns attributes. Any parse
 * error, not only a fatal one, stops the parse.
 */
public class XmlHandler extends DefaultHandler {

	private final Deque<SoapElement> open = new ArrayDeque<>();
	private final Deque<StringBuilder> texts = new ArrayDeque<>();
	private final List<String[]> pendingPrefixes = new ArrayList<>();
	private SoapElement document;

	/** The root element of the last parsed document; null before a parse. */
	public XmlNode getDocument() {
		return document;
	}

	public void write(XmlNode node, OutputStream output, String encoding) throws IOException {
		new XmlWriter().write(node, output, encoding);
	}

	@Override
	public void startDocument() {
		open.clear();
		texts.clear();
		pendingPrefixes.clear();
		document = null;
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
		pendingPrefixes.add(new String[] { prefix, uri });
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		SoapElement element = new SoapElement(qName == null || qName.isEmpty() ? localName : qName, "");
		for (String[] mapping : pendingPrefixes) {
			element.setAttribute(mapping[0].isEmpty() ? "xmlns" : "xmlns:" + mapping[0], mapping[1]);
		}
		pendingPrefixes.clear();
		for (int i = 0; i < attrs.getLength(); i++) {
			String attrName = attrs.getQName(i).isEmpty() ? attrs.getLocalName(i) : attrs.getQName(i);
			element.setAttribute(attrName, attrs.getValue(i));
		}
		if (open.isEmpty()) {
			document = element;
		} else {
			open.peek().addChild(element);
		}
		open.push(element);
		texts.push(new StringBuilder());
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!texts.isEmpty()) {
			texts.peek().append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		SoapElement element = open.pop();
		String text = texts.pop().toString();
		// Indentation between child elements is not text.
		element.text = element.children.isEmpty() || !text.isBlank() ? text : "";
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		throw e;
	}
}
