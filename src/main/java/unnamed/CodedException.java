/*
 * Checked exception with a numeric code and detail text; the constructor's third argument becomes
 * the message.
 */
package unnamed;

/**
 * Błąd z kodem i szczegółami.
 */
public class CodedException extends Exception {
   
   public int    errorCode   = 0;
   public String errorDetail;
   
   public CodedException(int code, String details, String someText) {
      super(someText);
      errorCode   = code;
      errorDetail = details;
   }
}
