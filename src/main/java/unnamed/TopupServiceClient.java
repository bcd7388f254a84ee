/*
 * SOAP client for the topup service. The constructor loads the bundled WSDL, gets the port, sets
 * the endpoint, timeouts and credentials on its request context, and adds a LoggingHandler. Each
 * of the four operations builds a request object, calls one port method and wraps any exception in
 * SoapFaultException.
 */
package unnamed;

import java.math.BigDecimal;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;

/**
 * Usługa topup.
 */
public class TopupServiceClient {
  
  final TopupProcessor service;

  /**
   * Utwórz nowe połączenie.
   */
  TopupServiceClient(AppLogger logger, String host, String login, String password) {
    // Utwórz usługę
    URL wsdlLocation = getClass().getResource("client/TopupService.xml");
    // A missing WSDL is only logged; construction continues with a null location.
    if (wsdlLocation == null) {
      logger.log(Level.SEVERE, "Problem z dostępem do wsdl.");
    }
    TopupService topupDispatcher = new TopupService(wsdlLocation);
    service = topupDispatcher.getTopupProcessorPort();
    // Ustaw parametry usługi
    BindingProvider bp = (BindingProvider) service;
    // Only a non-empty host overrides the endpoint; otherwise the address from the WSDL is used.
    if (host != null && host.length() > 0) {
      bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, host);
    }
    // JAX-WS reference implementation properties in milliseconds: 30 seconds to read a reply, 5
    // seconds to connect.
    bp.getRequestContext().put("com.sun.xml.ws.request.timeout", 30000);
    bp.getRequestContext().put("com.sun.xml.ws.connect.timeout", 5000);
    bp.getRequestContext().put(BindingProvider.USERNAME_PROPERTY, login);
    bp.getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, password);
    // Dodaj handler logowania komunikacji
    Binding binding = bp.getBinding();
    // getHandlerChain returns a copy, so the changed list must be set back for the handler to take
    // effect.
    List handlerChain = binding.getHandlerChain();
    handlerChain.add(new LoggingHandler(logger));
    binding.setHandlerChain(handlerChain);
  }

  public TopupReply topUp(BigDecimal amount, String number, int code) throws SoapFaultException {
    try {
      TopupAmountRequest top = new TopupAmountRequest();
      top.setAmount(amount);
      top.setReference(number);
      top.setQuantity(code);
      return service.reserveTopup(top);
    } catch (Exception e) {
      throw new SoapFaultException(e);
    }
  }

  public TopupReply checkPrepaidStatus(String sessionId) throws SoapFaultException {
    try {
      SessionRequest session = new SessionRequest();
      session.setSessionId(sessionId);
      // Sends the session id through the port's cancelTopup operation and returns its reply.
      return service.cancelTopup(session);
    } catch (Exception e) {
      throw new SoapFaultException(e);
    }
  }

  public TopupResponse payBill(BigDecimal amount, String number, String reference, int code)
      throws SoapFaultException {
    try {
      TopupOrder top = new TopupOrder();
      top.setAmount(amount);
      // The number becomes the order description and the reference is passed separately, whereas
      // topUp uses the number as the reference.
      top.setDescription(number);
      top.setReference(reference);
      top.setQuantity(Integer.valueOf(code));
      return service.topup(top);
    } catch (Exception e) {
      throw new SoapFaultException(e);
    }
  }

  public TopupResponse queryBill(String sessionId) throws SoapFaultException {
    try {
      SessionRequest session = new SessionRequest();
      session.setSessionId(sessionId);
      return service.queryTopup(session);
    } catch (Exception e) {
      throw new SoapFaultException(e);
    }
  }
}
