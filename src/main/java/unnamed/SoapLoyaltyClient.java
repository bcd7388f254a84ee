/*
 * Wraps a SOAP points service: each operation builds an envelope with fixed namespaces, an empty
 * header and a body holding the operation element plus partner identification, sends it with HTTP
 * basic authorization and raises the service's FaultMessage as an exception. Purchases and refunds
 * that fail to send are stored in the configuration's unsent store, and onTransactionEvent later
 * resends them, asking for a retry on failure. Direct redemption takes two calls:
 * prepareDirectRedemption keeps the envelope in pendingRedemption and sendDirectRedemption sends
 * and clears it. The heartbeat, dashboard, authentication and coupon calls are synchronized;
 * purchase, refund and redemption methods are not.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

public class SoapLoyaltyClient implements TransactionEventListener {
	
    private final int connectTimeoutMs; // Timeout połączenia w ms
    
    private final int readTimeoutMs; // Timeout czytania w ms
    
    private final String host;
    
    private final String branchId;
    
    private final String login;
    
    private final String password;
    
    /**
     * Supplies the logger and the unsent store; the second constructor leaves it null.
     */
    private PaybackLoyalty config;
	
    private final AppLogger logger;
    
    private final SoapClient soapClient;
    
    private final String partnerShortName;
    
    private final int pointsPerUnit;
    
    // bufor na przygotowane żądanie realizacji punktów
    private SoapElement pendingRedemption;
    
    SoapLoyaltyClient(PaybackLoyalty config, TerminalConfig terminalConfig) throws ConfigurationException {
    	
    	// Missing keys give 2 points per unit, 10 s to connect and 30 s to read, stored as 10000
    	// and 30000 ms; string settings default to "".
    	pointsPerUnit = terminalConfig.getInt("NumberOfPointsOfPLN", 2);
    	connectTimeoutMs = terminalConfig.getInt("COM_ConnectTimeoutSec", 10) * 1000;
    	readTimeoutMs = terminalConfig.getInt("COM_ReadTimeoutSec", 30) * 1000;
    	host = terminalConfig.getString("COM_Host",""); 
    	branchId = terminalConfig.getString("BranchId","");
    	login = terminalConfig.getString("Login","");
    	password = terminalConfig.getString("Password","");
    	partnerShortName = terminalConfig.getString("PartnerShortName","");
    	
    	this.config = config;
		
    	logger = this.config.getLogger();
    	
		soapClient = new SoapClient(host, connectTimeoutMs, readTimeoutMs, "", "", "", logger, new SoapTransportOptions());
    }

	/**
	 * Takes the timeouts already in milliseconds. config stays null here, so a failed purchase or
	 * refund cannot be stored and its send failure is thrown instead of the OFFLINE message.
	 */
	public SoapLoyaltyClient(int pointsPerUnit, int timeoutMs, int readTimeoutMs,
			String cardServiceUrl, String login, String password, String branchId, String partnerShortName, AppLogger cardLogger) throws ConfigurationException {
		
		this.pointsPerUnit = pointsPerUnit;
		this.connectTimeoutMs = timeoutMs;
		this.readTimeoutMs = readTimeoutMs;
		this.host = cardServiceUrl;
		this.login = login;
		this.password = password;
		this.branchId = branchId;
		this.logger =  cardLogger;
		this.partnerShortName = partnerShortName;
		
		soapClient = new SoapClient(host, connectTimeoutMs, readTimeoutMs, "", "", "", logger, new SoapTransportOptions());
	}

    public int getPointsPerUnit() {
        return pointsPerUnit;
    }

    /**
     * The three prefixes declared here, soapenv, typ and typ1, are the ones every element name in
     * this class uses.
     */
    private SoapElement buildEnvelope() {
        SoapElement envelope = new SoapElement("soapenv:Envelope", "");
        envelope.setAttribute("xmlns:soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
        envelope.setAttribute("xmlns:typ", "http://www.payback.net/lmsglobal/ws/v1/extint/types");
        envelope.setAttribute("xmlns:typ1", "http://www.payback.net/lmsglobal/xsd/v1/types");
        return envelope;
    }

    /**
     * Principal and Credential are sent as the literal "*"; the branch element is only added for a
     * non-empty branch id.
     */
    private SoapElement buildIdentification() {

        SoapElement identification = new SoapElement("typ1:ConsumerIdentification", "");

        SoapElement cosumerAuthentication = new SoapElement("typ1:ConsumerAuthentication","");

        cosumerAuthentication.addChild("typ1:Principal", "*");

        cosumerAuthentication.addChild("typ1:Credential", "*");
        
        identification.addChild(cosumerAuthentication);
        
        SoapElement partner = new SoapElement("typ1:Partner", "");
        
        partner.addChild("typ1:PartnerShortName", partnerShortName);
        
        if (branchId!=null && branchId.length()>0)
        	partner.addChild("typ1:BranchShortName", branchId);
        
        identification.addChild(partner);
        
        return identification;
    }
    
    public synchronized boolean heartbeat() throws SocketTimeoutException, SoapFaultException2, ConfigurationException, NoSuchFieldException {

        SoapElement envelope = buildEnvelope();

        SoapElement body = new SoapElement("soapenv:Body", "");

        // Each operation element is the typ prefix plus the enum's request name, for example
        // typ:HeartBeatRequest.
        SoapElement heartBeat = new SoapElement("typ:" + SoapOperation.HEARTBEAT.getRequestName(), "");

        heartBeat.addChild(this.buildIdentification());


        body.addChild(heartBeat);

        // The header is always added empty, before the body.
        envelope.addChild("soapenv:Header", "");

        envelope.addChild(body);

        boolean success = true;

        
        XmlNode answer = sendRequest(envelope, SoapOperation.HEARTBEAT);

		// A fault in the answer is already thrown by sendRequest, so success only tests for a
		// non-null answer.
		success = (answer != null);
        
        
        return success;
    }

    /**
     * Exceptions from sending reach the caller; the sale handler's transactionVerify logs them and
     * keeps its previous account.
     */
    public synchronized AliasDashboardResponse getAliasDashboard(String number) throws NoSuchFieldException, SocketTimeoutException, SoapFaultException2, ConfigurationException {
        SoapElement envelope = buildEnvelope();
        SoapElement body = new SoapElement("soapenv:Body", "");
        SoapElement aliasDashboardRequest = new SoapElement("typ:" + SoapOperation.GETALIASDASHBOARDREQUEST.getRequestName(), "");
        SoapElement identification = new SoapElement("typ:Identification", "");
        
        // The card number goes in as the alias inside a second Identification element, next to the
        // partner identification.
        identification.addChild("typ1:Alias", number);
        
        aliasDashboardRequest.addChild(this.buildIdentification());

        aliasDashboardRequest.addChild(identification);
        
        body.addChild(aliasDashboardRequest);

        envelope.addChild("soapenv:Header", "");
        envelope.addChild(body);

        XmlNode answer = sendRequest(envelope, SoapOperation.GETALIASDASHBOARDREQUEST);
		
        AliasDashboardResponse odpowiedz = new AliasDashboardResponse(answer);
                
        return odpowiedz;
    }

    public synchronized AuthenticationResult authenticate(String login, String credential) throws NoSuchFieldException, SocketTimeoutException, SoapFaultException2, ConfigurationException {

        SoapElement envelope = buildEnvelope();

        SoapElement body = new SoapElement("soapenv:Body", "");

        SoapElement authenticateRequest = new SoapElement("typ:" + SoapOperation.AuthenticateRequest.getRequestName(), "");
        
        authenticateRequest.addChild(this.buildIdentification());

        SoapElement authentication = new SoapElement("typ:Authentication","");

        SoapElement identification = new SoapElement("typ1:Identification","");

        identification.addChild("typ1:Alias",login);

        // The alias type is a fixed value, and the given credential is sent as the secret.
        identification.addChild("typ1:AliasType","1");

        authentication.addChild(identification);

        SoapElement security = new SoapElement("typ1:Security","");

        security.addChild("typ1:Secret",credential);

        authentication.addChild(security);

        authenticateRequest.addChild(authentication);

        body.addChild(authenticateRequest);

        envelope.addChild("soapenv:Header", "");
        envelope.addChild(body);

        XmlNode answer = sendRequest(envelope, SoapOperation.AuthenticateRequest);

        AuthenticationResult odpowiedz = new AuthenticationResult(answer);
		
        return odpowiedz;
    }

    public synchronized CouponsOnReceiptResponse getCouponsOnReceipt(Event paragon, String alias) {
    	
        // The request element is built from the alias, partner, branch and the whole receipt.
        CouponsOnReceiptRequest couponsOnReceiptRequest = new CouponsOnReceiptRequest(alias, partnerShortName, branchId, paragon);

        SoapElement envelope = buildEnvelope();

        SoapElement body = new SoapElement("soapenv:Body", "");

        body.addChild(couponsOnReceiptRequest.buildRequest(buildIdentification()));

        envelope.addChild("soapenv:Header", "");
        
        envelope.addChild(body);

        
        // Unlike the other calls, failures here are logged and null is returned, so callers must
        // check for null.
        try{
        	XmlNode answer = sendRequest(envelope, SoapOperation.GetCouponsOnReceiptRequest);
	        CouponsOnReceiptResponse odpowiedz = new CouponsOnReceiptResponse(answer);
	
	        return odpowiedz;
	        
        }catch(Exception ex){
        	logger.log(Level.WARNING, ex.getMessage(), ex);
        	return null;
        }
        
    }

	public static INumber sumAmounts(Event paragon) {
		// Example: total 99.99 with rounding 0.01 gives 100.00.
		return paragon.getTotalAmount().add(paragon.getRoundingTotal());
	}

	private String asIs(String encoding) {
		return encoding;
	}

    private XmlNode sendRequest(SoapElement request, SoapOperation operation) throws SocketTimeoutException, SoapFaultException2, ConfigurationException {
		// The header value is "Basic " followed by the Base64 of "login:password".
		String token = this.login+":"+this.password;
		
		token = ThreadUtils.encodeBase64(token);
		
		token = "Basic " + token;
		
		// Every request carries the SOAPAction header "#POST".
		XmlNode answer = soapClient.send(request, "", token, null, new HttpHeader("SOAPAction","#POST"));

		checkFault(answer, operation);
		
            	
		return answer;
	}

    /**
     * Sprawdza rezultat wywołania operacji.
     * 
     * @param answer
     * @throws SoapFaultException2
     */
    private void checkFault(XmlNode answer, SoapOperation operation) throws SoapFaultException2 {
		// Looks under Body for the operation's response element; a FaultMessage there becomes
		// SoapFaultException2 carrying the code and "code - message". A NoSuchFieldException from
		// these lookups is only printed, and no fault is raised.
		try{
			String errorCode = null;
			XmlNode operationsNode = answer.getChild("Body");
			operationsNode = operationsNode.getChild(operation.getResponseName());
			
			if (operationsNode.hasChild("FaultMessage")){
				XmlNode fault = operationsNode.getChild("FaultMessage");
				
				errorCode = fault.getChildText("Code");
				
				throw new SoapFaultException2(errorCode, fault.getChildText("Code")+" - "+fault.getChildText("Message"));
			}	
		}catch(NoSuchFieldException e){
			e.printStackTrace();
		}
    }

	@Override
	public void onTransactionEvent(TransactionEvent paragon,boolean online) throws TransactionException2 {

		// Only purchase requests can be resent here: the event is cast to the purchase request
		// type, its getResponse() element is sent, and the answer is checked against the purchase
		// response name. Any other event type fails the cast.
		try{

			// send next request to the server for stored transaction
			sendRequest(((ProcessPurchaseAndPromotionEventRequest)paragon).getResponse(), SoapOperation.ProcessPurchaseAndPromotionEventRequest);
			
		}catch(SocketTimeoutException|ConfigurationException|SoapFaultException2 e){
			
			logger.log(Level.WARNING, e.getMessage());
			
			// request a retry
			throw new TransactionException2(ErrorCode.ueRetry);
		}
	}
	
	/**
	 * paymentAmount and points are used as given; the sale handler passes its summed item amount
	 * and its rounded-down points.
	 */
	public ProcessPurchaseAndPromotionEventResponse processPurchase(Event paragon, EventListener listener, INumber paymentAmount, INumber points, String paymentReference,
			List redemptionItems, PaymentContext paymentContext) throws NoSuchFieldException, LoyaltyException {
		
		
		// A missing or blank card number stops the send before anything is built or stored.
		if(paragon.getCardNumber()==null||paragon.getCardNumber().isBlank()){
			
			String msg="Transakcja "+paragon.getReceiptId().toString()+" nie zostanie wyslana -> POWOD: Brak kodu karty lub kod karty pusty!";
			
			logger.log(Level.WARNING, msg);
			
			throw new LoyaltyException(msg);
			
		}
		// The same currency fills both the payment amount and the receipt total fields.
		String currencyCode = getCurrencyCode(paragon);
		ProcessPurchaseAndPromotionEventRequest request = new ProcessPurchaseAndPromotionEventRequest(
				paragon.getReceiptId().toString(), 
				paragon.getCardNumber(),
				partnerShortName,
				branchId, 
				paymentReference,
				DateFormatter.now(), 
				paymentAmount, 
				currencyCode,
				sumAmounts(paragon), 
				currencyCode,
				points, 
				paragon,
				redemptionItems, 
				paymentContext);
		
        SoapElement envelope = buildEnvelope();

        SoapElement body = new SoapElement("soapenv:Body", "");

        body.addChild(request.buildRequest(this.buildIdentification()));

        envelope.addChild("soapenv:Header", "");

        envelope.addChild(body);

        // send envelope to server or save to get sent later
		try {
			XmlNode answer = sendRequest(envelope, SoapOperation.ProcessPurchaseAndPromotionEventRequest);
			
			// response from the server
			ProcessPurchaseAndPromotionEventResponse odpowiedz = new ProcessPurchaseAndPromotionEventResponse(answer);
			
			return odpowiedz;
			
		} catch (SocketTimeoutException | ConfigurationException | SoapFaultException2 ex) {

			// The envelope built above is stored, keyed by the receipt id, so it can be resent
			// unchanged. This also happens when the server answered with a fault. Only a stored
			// envelope gives the OFFLINE LoyaltyException; when saving fails, the send failure is told.
			try{

				ProcessPurchaseAndPromotionEventRequest offlineTransaction = new ProcessPurchaseAndPromotionEventRequest(envelope);
				// external receipt id
				offlineTransaction.setId(asIs(paragon.getReceiptId().toString()));
				// store petition to post later
				config.unsentStore.save(offlineTransaction);
				
			}catch(Exception notSaved){
				throw new LoyaltyException(ex.getMessage(), ex);
			}
			
			logger.log(Level.WARNING, ex.getMessage());
			
			throw new LoyaltyException("Transakcja OFFLINE. Punkty zostaną wysłane później",ex);
		}

    }

	/**
	 * Only builds the redemption envelope and keeps it; nothing is sent until
	 * sendDirectRedemption, and a second call replaces an envelope not yet sent. The card number
	 * and alias are passed separately, and one currency fills all three currency fields.
	 */
	public void prepareDirectRedemption(Event paragon, String alias, INumber kwotaZwrotu, INumber kwotaZaplatyPunktami,
			String paymentReference, List redeemItems) {

		String currencyCode = getCurrencyCode(paragon);
		
		RedemptionRequest redemptionRequest = 
				new RedemptionRequest(paragon.getCardNumber(), 
						alias,
						partnerShortName, 
						branchId,
						paragon.getDocumentDate(), 
						paymentReference,
						kwotaZwrotu,
						kwotaZaplatyPunktami,
						currencyCode,
						sumAmounts(paragon),
						currencyCode,
						paragon.getEffectiveTime(),
						currencyCode,
						redeemItems
				);
		
		 SoapElement envelope = buildEnvelope();

	     SoapElement body = new SoapElement("soapenv:Body", "");
	
	     body.addChild(redemptionRequest.buildRequest(this.buildIdentification()));
	
	     envelope.addChild("soapenv:Header", "");
	
	     envelope.addChild(body);
	     
	     pendingRedemption = envelope;
	}
	
	/**
	 * Należy przekazać żądanie do serwera
	 * @throws ConfigurationException 
	 * @throws SoapFaultException2 
	 * @throws SocketTimeoutException 
	 * */
	public void sendDirectRedemption() throws SocketTimeoutException, SoapFaultException2, ConfigurationException {
		
		//(żądanie realizacji punktów jeżeli jest)
		if(pendingRedemption != null) {
			
			// A failed send throws before the clear below, so the envelope stays pending for
			// another try.
			sendRequest(pendingRedemption, SoapOperation.ProcessDirectRedemptionEventRequest);
			
			clearDirectRedemption();
		}
	}
	
	/**
	 * Drops a prepared redemption without sending it.
	 */
	public void clearDirectRedemption() {
		pendingRedemption = null;
	}
	
	public void reverseDirectRedemption(Event parag, String paymentReference) throws SocketTimeoutException, SoapFaultException2, ConfigurationException {
		
		// The payment reference fills two constructor arguments. Unlike purchase and refund, this
		// is sent at once with no offline store, and failures reach the caller.
		ReverseDirectRedemptionEventRequest reverseDirectRedemptionEventRequest = 
				new ReverseDirectRedemptionEventRequest(parag.getCardNumber(), partnerShortName, branchId, paymentReference, paymentReference);
		
        SoapElement envelope = buildEnvelope();

        SoapElement body = new SoapElement("soapenv:Body", "");

        body.addChild(reverseDirectRedemptionEventRequest.buildRequest(this.buildIdentification()));

        envelope.addChild("soapenv:Header", "");

        envelope.addChild(body);

        sendRequest(envelope, SoapOperation.ReverseDirectRedemptionEventRequest);
	}

	public String getCurrencyCode(Event paragon) {

		String currencyCode="";
		
		try{
			
			if(paragon.getPaymentInfo()!=null&&paragon.getPaymentInfo().getCurrency()!=null  )
				currencyCode = paragon.getPaymentInfo().getCurrency().getCode();
			
		}catch(Exception ex){
			ex.printStackTrace();
			logger.log(Level.WARNING, ex.getMessage());
		}
		
		// Missing payment info or currency, an empty code or an exception all fall back to "PLN";
		// a code "EUR" passes through.
		if(currencyCode == null || currencyCode.length()==0 ) currencyCode="PLN";
		
		return currencyCode;
	}

	/**
	 * Sends the refund with the receipt number of the event.
	 * There is no card-number check here, unlike processPurchase.
	 */
	public RefundPurchaseEventResponse refundPurchase(Event event, EventListener listener, INumber paidAmount, INumber points, String customerCardId) throws NoSuchFieldException, LoyaltyException {

		// receiptId holds the receipt number, while the event's receipt id string goes first and
		// becomes the stored envelope's id.
		String receiptId = event.getReceiptNumber();
		
		String currencyCode = getCurrencyCode(event);
		
		RefundPurchaseEvent refundPurchaseEvent = new RefundPurchaseEvent(
			      event.getReceiptId().toString(),
			      customerCardId,
			      partnerShortName,
			      branchId,
			      receiptId,
			      DateFormatter.now(),
			      paidAmount,
			      currencyCode,
			      points,
			      event.getComment(),
			      event);
        
        SoapElement envelope = buildEnvelope();

        SoapElement body = new SoapElement("soapenv:Body", "");

        body.addChild(refundPurchaseEvent.buildRequest(this.buildIdentification()));

        envelope.addChild("soapenv:Header", "");

        envelope.addChild(body);
		

        // send envelope to server or save to get sent later
		try {
			XmlNode answer = sendRequest(envelope, SoapOperation.RefundPurchaseEventRequest);

	        RefundPurchaseEventResponse response = new RefundPurchaseEventResponse(answer);

	        return response;

		} catch (SocketTimeoutException | ConfigurationException | SoapFaultException2 ex) {

			// As in processPurchase, the envelope is stored under the receipt id for resending,
			// and a failed store reports the send failure; here nothing is logged before the
			// OFFLINE exception.
			try{

				RefundPurchaseEvent offlineTransaction = new RefundPurchaseEvent(envelope);
				// external receipt id
				offlineTransaction.setId(asIs(event.getReceiptId().toString()));
				// store petition to post later
				config.unsentStore.save(offlineTransaction);
				
			}catch(Exception notSaved){
				throw new LoyaltyException(ex.getMessage(), ex);
			}
			
			throw new LoyaltyException("Transakcja OFFLINE. Punkty zostaną wysłane później",ex);
			
		}
    }
}
