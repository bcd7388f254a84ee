package unnamed;

import java.net.SocketTimeoutException;
import java.util.NoSuchElementException;

/**
 * Klient usługi wyszukiwarki REGON (GUS)
 */
public class RegonClient
{    
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final SoapClient soapClient;

    /**
     * Klucz użytkownika
     */
    private final String userKey;

    private final XmlHandlerFactory parserFactory;

    /**
     * Obiekt loggera
     */
    private final AppLogger log;

    /**
     * Identyfikator sesji
     */
    private String sessionId = "";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    /**
     * Próbuje zalogować się do usługi i pobrać id sesji
     *
     * @throws LookupException
     */
    void login()
            throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">        
        SoapElement loginCommand = new SoapElement("ns:Zaloguj", "");
        loginCommand.addChild("ns:pKluczUzytkownika", userKey);
        XmlNode result = send("Zaloguj", loginCommand);
        // The result text becomes the session id sent as the "sid" header on every later call, so
        // login must come before searches and reports.
        sessionId = result.getText();
        // </editor-fold>
    }

    /**
     * Zwalnia token komunikacji
     *
     * @throws LookupException
     */
    void logout()
            throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        if (!sessionId.isEmpty())
        {
            SoapElement logoutCommand = new SoapElement("ns:Wyloguj", "");
            logoutCommand.addChild("ns:pIdentyfikatorSesji", sessionId);
            // sessionId is cleared only after send returns normally, so a failed logout keeps the
            // old id.
            send("Wyloguj", logoutCommand);
            sessionId = "";
        }
        // </editor-fold>
    }

    /**
     * Zestawia polecenie wyszukania rekordu firmy po numerze NIP
     *
     * @param nip numer NIP firmy
     * @return znaleziony rekord; null = brak danych
     * @throws LookupException
     */
    RegonSearchResult searchByNip(String nip)
            throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        SoapElement searchCommand = new SoapElement("ns:DaneSzukaj", "");
        SoapElement descr = searchCommand.addChild("ns:pParametryWyszukiwania", "");
        // The "dat" prefix is bound to the DataContract namespace in buildEnvelope.
        descr.addChild("dat:Nip", nip);
        XmlNode data = send("DaneSzukaj", searchCommand);
        try
        {
            // An empty result, or one without child elements, makes XmlResponse throw
            // NoSuchElementException, which becomes null here.
            return new RegonSearchResult(data.getText(), "1", this.parserFactory, this.log);
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
        // </editor-fold>
    }

    /**
     * Wykonuje żądanie o raport pełny rekordu, określony przez identyfikator
     * unikalny i nazwę żądanego raportu.
     *
     * @param regon identyfikator REGON pozycji z pożądanym raportem
     * @param reportType typ raportu
     * @param processor implementacja procesora danych, wykonywana na klasie
     * @return standardowa instancja firmy
     * @throws LookupException
     */
    Result fetchReport(String regon, ReportType2 reportType, Result processor)
            throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        SoapElement reportCommand = new SoapElement("ns:DanePobierzPelnyRaport", "");
        reportCommand.addChild("ns:pRegon", regon);
        reportCommand.addChild("ns:pNazwaRaportu", reportType.toString());
        XmlNode data = send("DanePobierzPelnyRaport", reportCommand);
        try
        {
            // As in searchByNip, a report with no data yields null rather than an exception.
            return new FullReportParser(data.getText(), reportType, processor, this.parserFactory, this.log).getResult();
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
        // </editor-fold>
    }

    /**
     * Wysyła komendę to serwera
     *
     * @param cmd ciąg odwzorowujący opcję polecenia GUS (tłumaczony odtąd na
     * URL protokołu komunikacji)
     * @param body treść polecenia jako obiekt SoapElement
     * @return obiekt struktury XML zwróconej komunikacji
     * @throws LookupException
     */
    private XmlNode send(String cmd, SoapElement body)
            throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        try
        {
            SoapElement packet = buildEnvelope(cmd, body);
            // Before login, or after logout, the "sid" header is sent with an empty value.
            return extractResult(cmd, soapClient.execute(packet, buildHeaders(cmd), new HttpHeader("sid", this.sessionId)));
        }
        catch (SocketTimeoutException e)
        {
            // Timeouts and configuration failures are both rewrapped as LookupException with the
            // cause kept.
            throw new LookupException(e.getMessage(), e);
        }
        catch (ConfigurationException e)
        {
            throw new LookupException(e.getMessage(), e);
        }
        // </editor-fold>
    }

    /**
     * Tworzy opakowanie SOAP dla zawartości żądania
     *
     * @param cmd komenda
     * @param body treść żądania
     * @return obiekt structury XML do wysłania
     */
    private SoapElement buildEnvelope(String cmd, SoapElement body)
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        SoapElement request = new SoapElement("soap:Envelope", "");
        request.setAttribute("xmlns:soap", "http://www.w3.org/2003/05/soap-envelope");
        request.setAttribute("xmlns:ns", "http://CIS/BIR/PUBL/2014/07");
        request.setAttribute("xmlns:dat", "http://CIS/BIR/PUBL/2014/07/DataContract");
        SoapElement header = request.addChild("soap:Header", "");
        header.setAttribute("xmlns:wsa", "http://www.w3.org/2005/08/addressing");
        // The wsa:Action header and the action parameter in buildHeaders are built from the same
        // cmd and must name the same operation.
        header.addChild("wsa:Action", "http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/" + cmd);
        header.addChild("wsa:To", LookupConfig.gusAddress);
        // element soap:body
        request.addChild("soap:Body", "").addChild(body);
        return request;
        // </editor-fold>
    }

    /**
     * Tworzy nagłówek Content-Type żądania
     *
     * @param cmd komenda do zapytania
     * @return obiekt reprezentujący nagłówek HTTP
     */
    private HttpHeader buildHeaders(String cmd)
    {
        // For cmd "Zaloguj" the action parameter ends in "IUslugaBIRzewnPubl/Zaloguj".
        return new HttpHeader(
            "Content-Type",
            String.format(
                "application/soap+xml;charset=UTF-8;action=\"http://CIS/BIR/PUBL/2014/07/IUslugaBIRzewnPubl/%s\"",
                cmd
            )
        );
    }

    /**
     * Z nadesłanego strumienia odpowiedzi serwera wybiera węzeł właściwej
     * odpowiedzi
     *
     * @param cmd komenda wygenerowana do zapytania
     * @param node węzeł XML nadesłanego pakietu odpowiedzi
     * @return węzeł wyniku odpowiedzi
     * @throws LookupException
     */
    private XmlNode extractResult(String cmd, XmlNode node)
        throws LookupException
    {
        try
        {
            // The path is matched by local names. For cmd "DaneSzukaj" it is
            // Envelope/Body/DaneSzukajResponse/DaneSzukajResult. A missing step becomes
            // LookupException.
            return node.find("Envelope", "Body", cmd + "Response", cmd + "Result");
        }
        catch (NoSuchFieldException e)
        {
            throw new LookupException("Nieprawidłowa struktura odpowiedzi serwera", e);
        }
    }

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    RegonClient(int connectTimeoutMs, int totalTimeoutMs,
        String keyStorePath, String keyStorePassword,
        String keyPassword, AppLogger log, String regonKey, XmlHandlerFactory parserFactory)
        throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Main body">
        this.userKey = regonKey;
        this.parserFactory = parserFactory;
        this.log = log;
        try
        {
            // The endpoint address here is the same one used in wsa:To.
            this.soapClient = new SoapClient(
                LookupConfig.gusAddress,
                connectTimeoutMs,
                totalTimeoutMs,
                keyStorePath,
                keyStorePassword,
                keyPassword,
                log,
                parserFactory);
        }
        catch (ConfigurationException e)
        {
            // A SoapClient setup failure becomes LookupException, so no RegonClient is created.
            throw new LookupException("Serwis BI_GUS: błąd uruchomienia klienta komunikacyjnego", e);
        }
        // </editor-fold>
    }
    // </editor-fold>
}
