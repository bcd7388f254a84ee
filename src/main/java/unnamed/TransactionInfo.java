package unnamed;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Read-only view of a transaction: id, timestamp, state and message text as set by the service. No
 * setters are shown.
 */
public class TransactionInfo {

  protected String transactionId;
  protected XMLGregorianCalendar date;
  protected String state;
  protected String message;

  /**
   * Gets the value of the transactionId property.
   */
  public String getTransactionId() {
    return transactionId;
  }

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
   * Gets the value of the state property.
   *
   * @return possible object is
   *   {@link String }
   */
  public String getState() {
    return state;
  }

  /**
   * Gets the value of the message property.
   *
   * @return possible object is
   *   {@link String }
   */
  public String getMessage() {
    return message;
  }
}
