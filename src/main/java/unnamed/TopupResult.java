package unnamed;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Result of a topup or query: the service's timestamp and its status text.
 */
public class TopupResult {

  protected XMLGregorianCalendar date;
  protected String status;
  protected String transactionId;

  /**
   * Gets the value of the date property.
   *
   * @return possible object is
   *   {@link XMLGregorianCalendar }
   */
  public XMLGregorianCalendar getDate() {
    return date;
  }

  /**
   * Gets the value of the status property.
   *
   * @return possible object is
   *   {@link String }
   */
  public String getStatus() {
    return status;
  }

  /** Id of the service's transaction, for queryTopup and cancelTopup. */
  public String getTransactionId() {
    return transactionId;
  }
}
