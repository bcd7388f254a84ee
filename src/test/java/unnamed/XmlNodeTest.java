package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class XmlNodeTest {

	private static XmlNode parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		XmlHandler handler = new XmlHandlerFactory().create();
		reader.setContentHandler(handler);
		reader.setErrorHandler(handler);
		reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		return handler.getDocument();
	}

	private static final String ANSWER = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
			+ "  <s:Body>\n    <AwardPointsResponse>\n      <status error=\"false\"><code>7</code><empty/></status>\n"
			+ "    </AwardPointsResponse>\n  </s:Body>\n</s:Envelope>";

	@Test
	void childrenAreFoundByLocalNameAndPath() throws Exception {
		XmlNode root = parse(ANSWER);
		assertEquals("Envelope", root.getName());
		XmlNode status = root.getChild("Body", "AwardPointsResponse", "status");
		assertEquals("7", status.getChildText("code"));
		assertEquals("7", status.getValue("code"));
		assertEquals("false", status.getAttributes().getValue("error"));
		assertSame(status, root.find("Envelope", "Body", "AwardPointsResponse", "status"));
		assertSame(status, root.find("Body", "AwardPointsResponse", "status"));
		assertEquals("", root.getChild("Body").getText());
	}

	@Test
	void missingElementsThrowOrGiveNull() throws Exception {
		XmlNode status = parse(ANSWER).getChild("Body", "AwardPointsResponse", "status");
		assertNull(status.getChildText("absent"));
		assertFalse(status.hasChild("absent"));
		assertEquals("", status.getChildText("empty"));
		assertThrows(NoSuchFieldException.class, () -> status.getChild("absent"));
		assertThrows(NoSuchFieldException.class, () -> status.getValue("absent"));
		assertThrows(NoSuchFieldException.class, () -> status.getParent().getChild("status", "absent"));
	}

	@Test
	void malformedXmlFails() {
		assertThrows(SAXException.class, () -> parse("<a><b></a>"));
		assertThrows(SAXException.class, () -> parse("not xml"));
	}

	@Test
	void builtElementsAreWrittenAndReadBackUnchanged() throws Exception {
		SoapElement envelope = new SoapElement("soapenv:Envelope", "");
		envelope.setAttribute("xmlns:soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		SoapElement body = envelope.addChild("soapenv:Body", "");
		body.addChild("Name", "A & B <C> \"zażółć\"");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new XmlWriter().write(envelope, out, "UTF-8");
		XmlNode back = parse(out.toString(StandardCharsets.UTF_8));
		assertEquals("A & B <C> \"zażółć\"", back.getChild("Body").getChildText("Name"));
		assertTrue(back instanceof SoapElement);
		assertSame(envelope, body.getParent());
	}

	@Test
	void xmlIsTakenFromAMultipartAnswer() {
		String answer = "--uuid:1\r\nContent-Type: application/xop+xml\r\n\r\n<s:Envelope/>\r\n--uuid:1--";
		assertEquals("<s:Envelope/>", SoapClient.xmlPart(answer, "multipart/related; type=\"application/xop+xml\""));
		assertNull(SoapClient.xmlPart("Service unavailable", "text/html"));
	}
}
