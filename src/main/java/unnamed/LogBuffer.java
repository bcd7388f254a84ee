package unnamed;

import java.io.OutputStream;

/** Bufor komunikatu protokołu. */
class LogBuffer extends OutputStream {

  StringBuilder buffer = new StringBuilder();

  final LoggingHandler owner;
  
  LogBuffer(LoggingHandler owner) {
    super();
    this.owner = owner;
  }

  /**
   * Empties the collected text so the next message starts from nothing.
   */
  public void reset() {
    buffer.setLength(0);
  }

  public String getText() {
    return buffer.toString();
  }

  @Override
  public void write(int b) {
    buffer.append((char) b);
  }
}
