/*
 * Selects the transport PayOneTerminal uses: a serial line or a TCP socket.
 */
package unnamed;

public enum CommMedium {
  SERIAL_PORT,
  ETHERNET
}
