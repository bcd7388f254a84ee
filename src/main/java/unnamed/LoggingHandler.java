package unnamed;

import java.util.Set;
import java.util.logging.Level;

import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/** Handler logujący komunikację SOAP. */
public class LoggingHandler implements SOAPHandler {

  /**
   * Receives the JAX-WS logger; each logged message is written into its own buffer.
   */
  AppLogger log;

  /** Bufor komunikatu protokołu. */
  private static LogBuffer outputBuffer;

  LoggingHandler(AppLogger logger) {
    log = logger;
    outputBuffer = new LogBuffer(this);
  }

  @Override
  public Set getHeaders() {
    return null;
  }

  /**
   * Always returns true so processing continues past this handler.
   */
  public boolean logRequest(SOAPMessageContext context) {
    logMessage(context);
    return true;
  }

  public boolean logFault(SOAPMessageContext context) {
    logMessage(context);
    return true;
  }

  @Override
  public void close(MessageContext context) {
  }

  /**
   * Writes the whole SOAP envelope into the buffer and logs it at FINER, with "->" for outbound
   * and "<-" for inbound. The buffer is cleared only after a successful write. Failures are
   * logged, never rethrown.
   */
  private void logMessage(SOAPMessageContext context) {
    // Flaga identyfikująca kierunek komunikacji
    Boolean isRequest = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

    // Wydobądź body wiadomości w formacie SOAP
    SOAPMessage message = context.getMessage();
    // Bufor lokalny dla bieżącego wywołania
    LogBuffer outputBuffer = new LogBuffer(this);
    try {
      message.writeTo(outputBuffer);
      // Wypisz dane logowania
      if (isRequest) {
        log.log(Level.FINER, "-> " + outputBuffer.getText());
      } else {
        log.log(Level.FINER, "<- " + outputBuffer.getText());
      }
      outputBuffer.reset();
    } catch (Exception ex) {
      log.log(Level.SEVERE, "Błąd zapisu danych logowania", ex);
    }
  }

  @Override
  public boolean handleFault(MessageContext context) {
    return logFault((SOAPMessageContext) context);
  }

  @Override
  public boolean handleMessage(MessageContext context) {
    return logRequest((SOAPMessageContext) context);
  }
}
