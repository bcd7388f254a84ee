/*
 * Checked exception that holds only a message string, with no cause or extra fields.
 */
package unnamed;

class ProcessException
    extends Exception {

  public ProcessException(String msg) {
    super(msg);
  }
}
