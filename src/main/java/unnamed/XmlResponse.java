/*
 * Parses an XML string with a SAX reader into an XmlNode tree built by a handler from the given
 * factory, and keeps the tree and the handler for subclasses. Empty input, or a tree with no
 * children, raises NoSuchElementException, which RegonClient turns into a null result. SAX errors
 * become a LookupException that quotes the raw XML.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.NoSuchElementException;
import java.util.logging.Level;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

abstract class XmlResponse
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    protected final XmlNode document;
    protected final XmlHandler handler;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public String toString()
    {
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Serialises with the same handler that built the tree; any failure yields a fixed
            // message instead of an exception.
            handler.write(this.document, os, "UTF-8");
            String result = os.toString("UTF-8");
            os.close();
            return result;
        }
        catch (Exception e)
        {
            return "błąd parsowania struktury XML";
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    protected XmlResponse(String xml, XmlHandlerFactory handlerFactory, AppLogger log)
        throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        if (xml.isEmpty())
        {
            // Thrown before the try block, so it reaches the caller directly as an unchecked
            // exception.
            throw new NoSuchElementException();
        }
        try
        {
            this.handler = handlerFactory.create();
            XMLReader parser = XMLReaderFactory.createXMLReader();
            // zewnętrzne encje nie są rozwijane (ochrona przed XXE)
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(this.handler);
            parser.setErrorHandler(this.handler);
            // The string is encoded to UTF-8 bytes and the source declares UTF-8, so the reader
            // decodes with the same charset used to encode.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            InputSource wsSource = new InputSource(inputStream);
            wsSource.setEncoding("UTF-8");
            parser.parse(wsSource);
            this.document = this.handler.getDocument();
            // A parse whose root has no children is treated the same as empty input.
            if (this.document.getChildren().length == 0)
            {
                throw new NoSuchElementException();
            }
            // The tree is serialised again only so it can be logged at FINEST.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            this.handler.write(this.document, os, "UTF-8");
            log.log(Level.FINEST, "<-");
            log.log(Level.FINEST, os.toString("UTF-8"));
        }
        catch (SAXException e)
        {
            throw new LookupException("Serwer GUS przysłał nieprawidłowy XML o treści: \"" + xml + "\"", e);
        }
        catch (NoSuchElementException e)
        {
            // Rethrown as it is, so the general catch below does not wrap it in a LookupException.
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception is wrapped with its own message.
            throw new LookupException(e.getMessage(), e);
        }
        // </editor-fold>
    }
    // </editor-fold>
}
