/*
 * JAX-WS endpoint interface with bare parameters: each operation takes one request bean; topup and
 * queryTopup return TopupResponse, reserveTopup and cancelTopup return TopupReply.
 */
package unnamed;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "TopupProcessor", targetNamespace = "http://is.bluemedia.pl/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface TopupProcessor {

  public TopupResponse topup(TopupOrder topupOrder);

  public TopupResponse queryTopup(SessionRequest sessionRequest);

  public TopupReply reserveTopup(TopupAmountRequest topupAmountRequest);

  public TopupReply cancelTopup(SessionRequest sessionRequest);
}
