/*
 * Checked exception with only a message; TopupPrompts throws it on cancellation or failed choices.
 */
package unnamed;

class OperationException
    extends Exception {

  public OperationException(String msg) {
    super(msg);
  }
}
