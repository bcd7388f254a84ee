/*
 * Talks to a loyalty-points SOAP service over HTTP. Each operation validates its arguments, builds
 * an envelope whose body holds one method element, and sends it with Basic authorization and a
 * SOAPAction header. It then turns the reply's data node into a result object. createEnvelope
 * returns the inner method element so callers can add parameters to it, and sendRequest climbs
 * back to the envelope before sending. Replies flagged as errors, malformed replies, timeouts and
 * configuration failures all surface as LoyaltyException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Klient komunikacji SOAP z serwerem Polskie ePłatności.
 */
public class LoyaltyClient {

    private final SoapClient client;

    /** HTTP Basic credentials of the terminal's user, sent with every request. */
    private final String authorization;

    /**
     * Tworzy klienta SOAP.
     */
    public LoyaltyClient(String host, int port, int timeout,
            String user, String password, String mac,
            AppLogger log) throws LoyaltyException {

        try {
            // The endpoint is plain http on the given host and port, and the same timeout value is
            // passed in two positions; a configuration failure here aborts construction.
            client = new SoapClient(
                    "http://" + host + ":" + port + "/", timeout, timeout, "", "", "",
                    log,
                    new SoapTransportOptions());
        } catch (ConfigurationException ex) {
            throw new LoyaltyException(
                    "Lojalność Polskie ePłatności: błąd uruchomienia klienta komunikacyjnego",
                    ex);
        }
        // Encodes "user:password" as UTF-8 and then Base64; for example, user a with password b
        // gives "Basic YTpi".
        authorization = "Basic " + java.util.Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    AwardPointsResult awardPoints(
            String terminalID,
            String cardNumber, DateTime dateTime,
            INumber valueGross, INumber valueNet, int manualPoints,
            int cashier, String documentNumber,
            ProductItem[] products)
            throws LoyaltyException {
        
        // Both checks run before any network traffic: the terminal id must be exactly 8 characters
        // and the cashier number 0 to 9999, or the call fails with LoyaltyException.
        if (terminalID.length() != 8) {
            throw new LoyaltyException("TID musi mieć dokładnie 8 znaków");
        }
        if (cashier < 0 || cashier > 9999) {
            throw new LoyaltyException("Numer kasjera musi być z zakresu 0-9999");
        }
        SoapElement request = createEnvelope("AwardPoints");
        request.addChild("strTID", terminalID);
        request.addChild("strCardNb", cardNumber);
        request.addChild("dtLocalDateTime", formatDate(dateTime));
        // The net amount goes in decAmount and the gross amount in decAmount2, each with two
        // decimals, so 12.5 becomes 12.50.
        request.addChild("decAmount", valueNet.toStringFormatted("0.00"));
        request.addChild("decAmount2", valueGross.toStringFormatted("0.00"));
        request.addChild("iManualPoints", String.valueOf(manualPoints));
        request.addChild("iCasheerId", String.valueOf(cashier));
        request.addChild("strReceiptNb", documentNumber);
        // The product list is serialized to a separate XML string and sent as the text of this
        // element.
        request.addChild("strReceiptProducts", buildProductsXml(products));

        XmlNode root = sendRequest(request, "AwardPoints");

        return new AwardPointsResult(this, root);
    }

    CorrectPointsResult correctPoints(
            String terminalId,
            DateTime dateTime, INumber valueGross,
            int cashier, String documentNumber)
            throws LoyaltyException {

        if (terminalId.length() != 8) {
            throw new LoyaltyException("TID musi mieć dokładnie 8 znaków");
        }
        if (cashier < 0 || cashier > 9999) {
            throw new LoyaltyException("Numer kasjera musi być z zakresu 0-9999");
        }

        SoapElement request = createEnvelope("CorrectPoints");
        request.addChild("strTID", terminalId);
        request.addChild("dtLocalDateTime", formatDate(dateTime));
        // Unlike awardPoints, here the gross amount is the one sent as decAmount.
        request.addChild("decAmount", valueGross.toStringFormatted("0.00"));
        request.addChild("iCasheerId", String.valueOf(cashier));
        request.addChild("strReceiptNb", documentNumber);

        XmlNode root = sendRequest(request, "CorrectPoints");

        return new CorrectPointsResult(this, root);
    }

    CardDetailsResult getCardDetails(String terminalId, String cardNumber)
            throws LoyaltyException {

        SoapElement request = createEnvelope("GetCardDetails");
        request.addChild("strTID", terminalId);
        request.addChild("strCardNb", cardNumber);

        XmlNode root = sendRequest(request, "GetCardDetails");

        return new CardDetailsResult(this, root);
    }

    private XmlNode sendRequest(SoapElement request, String soapAction)
            throws LoyaltyException {

        try {
            // The request is the method element, so the whole envelope is found by walking up to
            // its top ancestor.
            XmlNode root = getRoot(request);
            XmlNode response = client.send(
                    root, "", authorization,
                    soapActionHeader(soapAction),
                    new HttpHeader("Content-Encoding", "identity"));

            return extractResult(response, soapAction);
        } catch (SocketTimeoutException timeoutException) {
            // A timeout keeps its own message, and the caller sees only a LoyaltyException.
            throw new LoyaltyException(timeoutException.getMessage(), timeoutException);
        } catch (ConfigurationException ex) {
            throw new LoyaltyException(ex.getMessage(), ex);
        }
    }

    private String buildProductsXml(ProductItem[] products) throws LoyaltyException {
        try {
            // Products are wrapped as root/products/<each product element>, written as UTF-8 and
            // decoded back to a String with the same charset. Any failure, including one from a
            // product's toElement, becomes a single LoyaltyException.
            SoapElement rootElement = new SoapElement("root", "");
            SoapElement productsElement = rootElement.addChild("products", "");
            for (ProductItem product : products) {
                productsElement.addChild(product.toElement());
            }
            XmlWriter writer = new XmlWriter();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            writer.write(rootElement, output, "UTF-8");
            return output.toString("UTF-8");
        } catch (Exception ex) {
            throw new LoyaltyException(
                    "Błąd podczas tworzenia listy towarów do wysłania do serwera Polskie ePłatności",
                    ex);
        }
    }

    private String formatDate(DateTime dateTime) {
        return dateTime.format("yyyy-MM-dd'T'HH:mm:ss");
    }

    private XmlNode extractResult(XmlNode response, String methodName)
            throws LoyaltyException {
        try {
            // The expected reply path is Body, then <method>Response, <method>Result and root; for
            // AwardPoints that is Body/AwardPointsResponse/AwardPointsResult/root.
            XmlNode result = response.getChild(
                    "Body",
                    methodName + "Response",
                    methodName + "Result",
                    "root");

            XmlNode status = result.getChild("status");
            // Boolean.valueOf is true only for the text "true" in any letter case; any other value
            // counts as success.
            boolean error = Boolean.valueOf(status.getChildText("error"));

            if (error) {
                String errorCode = status.getChildText("error_code");
                String errorMessage = status.getChildText("error_message");
                // The error code text is converted by ThreadUtils.parseInt with -1 as its second
                // argument, and the server's message becomes the exception message.
                throw new LoyaltyException(
                        ThreadUtils.parseInt(errorCode, -1),
                        errorMessage);
            }

            return result.getChild("data");
        } catch (NoSuchFieldException ex) {
            // A missing element on the expected path is reported with one generic message, and the
            // original exception is not attached.
            throw new LoyaltyException(
                    "Nieprawidłowa struktura odpowiedzi serwera");
        }
    }

    private XmlNode getRoot(SoapElement element) {
        XmlNode root = element;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    private SoapElement createEnvelope(String methodName) {
        // Declares the xsi, xsd and soap namespace prefixes on the envelope; the method element
        // gets its own default namespace below it.
        SoapElement futureEnvelope = new SoapElement("soap:Envelope", "");
        futureEnvelope.setAttribute(
                "xmlns:xsi",
                "http://www.w3.org/2001/XMLSchema-instance");
        futureEnvelope.setAttribute(
                "xmlns:xsd",
                "http://www.w3.org/2001/XMLSchema");
        futureEnvelope.setAttribute(
                "xmlns:soap",
                "http://schemas.xmlsoap.org/soap/envelope/");

        SoapElement soapElement = futureEnvelope.addChild("soap:Body", "");
        SoapElement invokeElement = soapElement.addChild(methodName, "");
        invokeElement.setAttribute(
                "xmlns",
                "http://lojalnosc.pep.pl/");
        // Returning the inner element lets callers add parameters to it directly; getRoot is then
        // needed to get back to the envelope.
        return invokeElement;
    }

    private HttpHeader soapActionHeader(String methodName) {
        // The value is the same service namespace used in createEnvelope followed by the method
        // name, wrapped in double quotes.
        return new HttpHeader("SOAPAction",
                String.format("\"http://lojalnosc.pep.pl/%s\"", methodName));
    }
}
