/*
 * Turns a caught exception into a rejection message. ExternalSystemException,
 * InternalSystemException and ClientException are mapped through describeErrorCode using the code
 * in their fault bean. A ServerSOAPFaultException has its code dug out of the fault XML. Any other
 * exception keeps its own localized message. The constructor stores the text in message, and
 * getLocalizedMessage puts the fixed "Operacja odrzucona: " prefix in front of it.
 */
package unnamed;

import com.sun.xml.ws.fault.ServerSOAPFaultException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SoapFaultException
    extends Exception {

  public SoapFaultException(Exception ex) {
    super();
    if (ex instanceof ExternalSystemException) {
      ExternalSystemException sysFaultException = (ExternalSystemException)ex;
      message = describeErrorCode(sysFaultException.getFault().getCode());
    }
    else {
      if (ex instanceof InternalSystemException) {
        InternalSystemException sysFaultException = (InternalSystemException)ex;
        message = describeErrorCode(sysFaultException.getFault().getCode());
      }
      else {
        if (ex instanceof ClientException) {
          ClientException sysFaultException = (ClientException)ex;
          message = describeErrorCode(sysFaultException.getFault().getCode());
        }
        else {
          // The code stays 0 unless the walk below finds one, so a fault message without
          // "ClientException" ends as describeErrorCode(0), which is "Inny wyjątek".
          if (ex instanceof ServerSOAPFaultException) {
            ServerSOAPFaultException fault = (ServerSOAPFaultException)ex;
            int code = 0;
            try {
              String faultCode = "ClientException";
              String code1 = "code";
              String msg = fault.getMessage();
              // Path walked: the fault element, its child named "detail", a child whose name
              // contains "ns1:ClientException", then that child's first child if its name contains
              // "code". That text is parsed by ThreadUtils.parseInt with 0 as its second argument.
              if (msg.contains(faultCode)) {
                Node fn = fault.getFault();
                NodeList nl = fn.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                  if (nl.item(i).getNodeName().equals("detail")) {
                    NodeList nl2 = nl.item(i).getChildNodes();
                    for (int j = 0; j < nl2.getLength(); j++) {
                      if (nl2.item(j).getNodeName().contains("ns1:ClientException")) {
                        Node nl3 = nl2.item(j).getFirstChild();
                        if (nl3.getNodeName().contains(code1)) {
                          code = ThreadUtils.parseInt(nl3.getTextContent(), 0);
                        }
                      }
                    }
                  }
                }
              }
            } catch (Exception ignored) {
            }
            // Any exception during the walk, such as a null message or a missing first child, is
            // swallowed, so the code found so far, or 0, is described.
            message = describeErrorCode(code);
          }
          else {
            message = ex.getLocalizedMessage();
          }
        }
      }
    }
  }

  @Override
  public String getLocalizedMessage() {
    return "Operacja odrzucona: " + message;
  }

  /**
   * Maps a service error code to Polish text. Unknown codes fall to the default, so -999 gives
   * "Kod[-999]", and 0 gives the generic "Inny wyjątek" text.
   */
  public static String describeErrorCode(int code) {
    String err;
    switch (code) {
      case -201:
        err = "System zewnętrzny jest niedostępny";
        break;
      case -151:
        err = "Nieprawidłowy operator dla wybranej usługi";
        break;
      case -152:
        err = "Operator jest wymagany dla wybranej usługi";
        break;
      case -101:
        err = "Brak uprawnień do zasobu";
        break;
      case 0:
        err = "Inny wyjątek";
        break;
      case -111:
        err = "Brak wystarczających środków";
        break;
      case -112:
        err = "Limit transakcji nie pozwala na dokończenie operacji";
        break;
      case -113:
        err = "Nieprawidłowa kwota dla wybranego operatora";
        break;
      case -114:
        err = "Konto zablokowane z powodu płatności";
        break;
      case -121:
        err = "Nieprawidłowa wartość referencyjna";
        break;
      case -122:
        err = "Żądanie kodu zostało już zatwierdzone";
        break;
      case -221:
        err = "Numer konta prepaid odrzucony przez system TopUp";
        break;
      case -242:
        err = "Kod doładowujący jest niedostępny dla wybranego nominału i operatora";
        break;
      default:
        err = "Kod[" + code + "]";
    }
    return err;
  }

  private String message;
}
