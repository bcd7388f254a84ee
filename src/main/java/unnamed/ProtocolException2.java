/*
 * Checked exception that only passes its message string to Exception.
 */
package unnamed;

public class ProtocolException2 extends Exception {

  public ProtocolException2(String value) {
    super(value);
  }
  
}
