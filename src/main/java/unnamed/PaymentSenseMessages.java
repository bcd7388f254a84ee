/*
 * Keeps one lazily created instance; getInstance calls createBundle on each call before returning
 * it, and getBundleNameJar supplies the bundle name.
 */
package unnamed;

public class PaymentSenseMessages extends MessageBundle {

  private static PaymentSenseMessages instance = null;
  
  private PaymentSenseMessages() {
  }
  
  public static PaymentSenseMessages getInstance() {
    if (instance == null) {
      instance = new PaymentSenseMessages();
    }
    instance.createBundle();
    return instance;
  }

  @Override
  public String getBundleNameJar() {
    return "pl.com.galnolix.cardpayment.paymentsense.messages";
  }
  
}
