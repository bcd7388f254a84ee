/*
 * OutputStream that collects written bytes as text, decoding UTF-8 one character at a time so a
 * multi-byte character is appended only once all its bytes have arrived.
 */
package unnamed;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Bufor komunikatu protokołu. */
class LogBuffer extends OutputStream {

  StringBuilder buffer = new StringBuilder();

  private final byte[] pending = new byte[4];

  private int pendingLength;

  final LoggingHandler owner;
  
  LogBuffer(LoggingHandler owner) {
    super();
    this.owner = owner;
  }

  public void reset() {
    buffer.setLength(0);
    pendingLength = 0;
  }

  public String getText() {
    return buffer.toString();
  }

  @Override
  public void write(int b) {
    pending[pendingLength++] = (byte) b;
    int lead = pending[0] & 0xFF;
    // Byte count from the UTF-8 lead byte: 0xC5 gives 2, so that byte waits in pending until the
    // second one arrives.
    int needed = lead < 0xC0 ? 1 : lead < 0xE0 ? 2 : lead < 0xF0 ? 3 : 4;
    if (pendingLength >= needed) {
      buffer.append(new String(pending, 0, pendingLength, StandardCharsets.UTF_8));
      pendingLength = 0;
    }
  }
}
