package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.xml.sax.Attributes;

/** Writes an XmlNode tree as an XML document. */
public class XmlWriter {

	/** Writes the document with an XML declaration in the given encoding; the stream stays open. */
	public void write(XmlNode root, OutputStream output, String encoding) throws IOException {
		Writer out = new OutputStreamWriter(output, encoding);
		out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		writeElement(root, out);
		out.flush();
	}

	private static void writeElement(XmlNode node, Appendable out) throws IOException {
		out.append('<').append(node.getQualifiedName());
		Attributes attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			out.append(' ').append(attributes.getQName(i)).append("=\"");
			escape(attributes.getValue(i), true, out);
			out.append('"');
		}
		XmlNode[] children = node.getChildren();
		if (children.length == 0 && node.getText().isEmpty()) {
			out.append("/>");
			return;
		}
		out.append('>');
		escape(node.getText(), false, out);
		for (XmlNode child : children) {
			writeElement(child, out);
		}
		out.append("</").append(node.getQualifiedName()).append('>');
	}

	private static void escape(String text, boolean attribute, Appendable out) throws IOException {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '&':
					out.append("&amp;");
					break;
				case '"':
					out.append(attribute ? "&quot;" : "\"");
					break;
				default:
					out.append(c);
			}
		}
	}
}
