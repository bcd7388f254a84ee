/*
 * Moves ApduMessage frames between the program and the terminal over the configured medium, and
 * dispatches open, close, send and receive on that medium. open must be called before send or
 * receive, because it creates the socket or opens the serial port if that port is closed. On the
 * serial line, each frame is sent with up to three tries that each wait for a one-byte ACK. Each
 * received serial frame is unstuffed, checked against its two-byte checksum and answered with ACK
 * or NAK. Over TCP, frames have no such framing or acknowledgement, and both receive paths return
 * an empty ApduMessage instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import pl.com.galnolix.serialport.ESerialPortException;
import pl.com.galnolix.serialport.ISerialPort;

class PayOneTerminal {
  private final int readTimeout = 5000;
  private ISerialPort serialPort;
  private Socket socket;
  private final AppLogger logger;
  private final CommMedium medium;
  private final String connectString;
  private final String host;
  private final int port;

  PayOneTerminal(AppLogger logger, CommMedium medium, ISerialPort serialPort, String connectString, String host, int port) {
    this.serialPort = serialPort;
    this.logger = logger;
    this.medium = medium;
    this.connectString = connectString;
    this.host = host;
    this.port = port;
  }

  public void open() throws TransactionException3 {
    switch(this.medium) {
    case SERIAL_PORT:
      this.openSerial();
      break;
    case ETHERNET:
      this.openEthernet();
      break;
    default:
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Nieznane_medium_komunikacyjne"));
    }

  }

  public void close() {
    switch(this.medium) {
    case SERIAL_PORT:
      this.closeSerial();
      break;
    case ETHERNET:
      this.closeEthernet();
      break;
    default:
      this.logger.log(Level.WARNING, "Nieznane medium komunikacyjne (Ethernet, czy RS-232).");
    }

  }

  public void send(ApduMessage message) throws TransactionException3 {
    switch(this.medium) {
    case SERIAL_PORT:
      this.sendSerial(message);
      break;
    case ETHERNET:
      this.sendEthernet(message);
      break;
    default:
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Nieznane_medium_komunikacyjne"));
    }

  }

  public ApduMessage receive() {
    switch(this.medium) {
    case SERIAL_PORT:
      return this.receiveSerial();
    case ETHERNET:
      return this.receiveEthernet();
    default:
      // An empty message means no data, the same result callers get on a timeout.
      return new ApduMessage();
    }
  }

  private void openSerial() throws TransactionException3 {
    try {
      // Opening is skipped when the port is already open, so calling open for each transaction
      // reuses the port.
      if (!this.serialPort.isOpen()) {
        this.serialPort.open(this.connectString);
        // The read loops below treat getBytesRead() == 0 after readByte as a timeout.
        this.serialPort.setTimeout(5000);
      }

    } catch (ESerialPortException e) {
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Blad_otwarcia_portu_szeregowego"), e);
    }
  }

  private void openEthernet() throws TransactionException3 {
    try {
      // A new socket is created on each open; reads on it then block for at most 5000 ms before a
      // SocketTimeoutException, which receiveEthernet turns into an empty message.
      this.socket = new Socket(this.host, this.port);
      this.socket.setSoTimeout(5000);
    } catch (Exception e) {
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Blad_otwarcia_polaczenia_ethernetowego"), e);
    }
  }

  private void closeSerial() {
    if (this.serialPort.isOpen()) {
      this.serialPort.close();
    }

  }

  private void closeEthernet() {
    try {
      if (this.socket != null) {
        // Errors while closing are ignored so that close itself never throws.
        this.socket.close();
      }
    } catch (IOException e) {
      ;
    }

  }

  private void sendSerial(ApduMessage message) throws TransactionException3 {
    try {
      // Holds the last byte read, which picks the error message after all attempts fail.
      byte answer = 0;

      // up to three attempts, each waiting for ACK (0x06) or NAK (0x15)
      for(int attempt = 0; attempt < 3; ++attempt) {
        this.logger.log(Level.INFO, "-> " + ThreadUtils.formatBytes(message.toFrame(CommMedium.SERIAL_PORT)));
        this.serialPort.write(message.toFrame(CommMedium.SERIAL_PORT), true);

        try {
          answer = this.serialPort.readByte();
          if (this.serialPort.getBytesRead() == 0) {
            throw new TimeoutException();
          }

          this.logger.log(Level.INFO, "<- " + ThreadUtils.formatBytes(new byte[]{answer}));
          // Any byte other than ACK, such as a NAK or noise, leads to another attempt.
          if (answer == 6) {
            return;
          }
        } catch (TimeoutException e) {
          this.logger.log(Level.INFO, "<- (timeout)");
        }
      }

      // Example: NAK, NAK, then a timeout leaves answer at 21 and reports the NAK error; three
      // timeouts leave it at 0 and report that the terminal does not respond.
      if (answer == 21) {
        throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Blad_komunikacji_z_terminalem_NAK"));
      } else {
        throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Terminal_nie_odpowiada"));
      }
    } catch (TransactionException3 e) {
      // Rethrown as it is, so the generic handler below does not wrap it a second time.
      throw e;
    } catch (Exception e) {
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Blad_wysylania_danych_do_terminala"), e);
    }
  }

  private void sendEthernet(ApduMessage message) throws TransactionException3 {
    try {
      this.logger.log(Level.INFO, "-> " + ThreadUtils.formatBytes(message.toFrame(CommMedium.ETHERNET)));
      // No link-level acknowledgement is awaited over TCP; replies arrive through receiveEthernet.
      this.socket.getOutputStream().write(message.toFrame(CommMedium.ETHERNET));
    } catch (IOException e) {
      throw new TransactionException3(Messages3.getBundle().getString("TPayOneTerminal.Blad_wysylania_danych_do_terminala"), e);
    }
  }

  private ApduMessage receiveSerial() {
    ApduMessage message = null;
    // frame keeps every raw byte for logging and for building the message; payload keeps the
    // command, length and data bytes without stuffing duplicates; checksum keeps the two trailing
    // bytes.
    List<Byte> frame = new ArrayList();
    List<Byte> payload = new ArrayList();
    List<Byte> checksum = new ArrayList();
    // Stays -1 until the length byte is read, so the loop cannot end earlier; after that, count
    // covers data bytes only.
    int expectedLength = -1;
    int count = 0;

    try {
      byte current = this.serialPort.readByte();
      // Nothing arrived, so an empty message is returned without a NAK; only a frame that has
      // started but is broken gets a NAK.
      if (this.serialPort.getBytesRead() == 0) {
        message = new ApduMessage();
        return message;
      }

      frame.add(current);
      if (current != 16) {
        this.logger.log(Level.INFO, "<-! Nieprawidłowa sekwencja (brak 1:DLE)");
        // The catch below handles this like any other failure: it logs the byte and answers NAK.
        throw new TimeoutException();
      }

      current = this.serialPort.readByte();
      if (this.serialPort.getBytesRead() == 0) {
        throw new TimeoutException();
      }

      frame.add(current);
      if (current != 2) {
        this.logger.log(Level.INFO, "<-! Nieprawidłowa sekwencja (brak STX)");
        throw new Exception();
      }

      // Example: a length byte of 3 makes the loop read three more data bytes; a length of 0 ends
      // it right after the length byte.
      do {
        current = this.serialPort.readByte();
        if (this.serialPort.getBytesRead() == 0) {
          throw new TimeoutException();
        }

        frame.add(current);
        payload.add(current);
        ++count;
        // the length byte follows DLE, STX and the two command bytes; 0xFF announces a two-byte length
        if (frame.size() == 5) {
          if (current == -1) {
            current = this.serialPort.readByte();
            if (this.serialPort.getBytesRead() == 0) {
              throw new TimeoutException();
            }

            frame.add(current);
            payload.add(current);
            // The extended length is sent low byte first: 2C then 01 gives 44 + 256 = 300.
            int lengthLow = (current & 255) << 0;
            current = this.serialPort.readByte();
            if (this.serialPort.getBytesRead() == 0) {
              throw new TimeoutException();
            }

            frame.add(current);
            payload.add(current);
            expectedLength = lengthLow | (current & 255) << 8;
          } else {
            expectedLength = (current & 255) << 0;
          }

          // Resetting here keeps the command and length bytes out of count.
          count = 0;
        }

        // a DLE inside the data is sent twice
        if (current == 16) {
          // The duplicate goes only into frame, so payload and the checksum see a single DLE.
          current = this.serialPort.readByte();
          if (this.serialPort.getBytesRead() == 0) {
            throw new TimeoutException();
          }

          frame.add(current);
        }
      } while(expectedLength != count);

      current = this.serialPort.readByte();
      if (this.serialPort.getBytesRead() == 0) {
        throw new TimeoutException();
      }

      frame.add(current);
      if (current != 16) {
        this.logger.log(Level.INFO, "<-! Nieprawidłowa sekwencja (brak 2:DLE)");
        throw new Exception();
      }

      current = this.serialPort.readByte();
      if (this.serialPort.getBytesRead() == 0) {
        throw new TimeoutException();
      }

      frame.add(current);
      if (current != 3) {
        this.logger.log(Level.INFO, "<-! Nieprawidłowa sekwencja (brak ETX)");
        throw new Exception();
      }

      current = this.serialPort.readByte();
      if (this.serialPort.getBytesRead() == 0) {
        throw new TimeoutException();
      }

      frame.add(current);
      checksum.add(current);
      current = this.serialPort.readByte();
      if (this.serialPort.getBytesRead() == 0) {
        throw new TimeoutException();
      }

      frame.add(current);
      checksum.add(current);
      // The checksum covers the unstuffed payload plus the ETX byte 3 and is compared as hex text.
      String expectedChecksum = ThreadUtils.bytesToHex(ByteUtils.checksum(ThreadUtils.concat(new byte[][]{ByteUtils.toArray(payload), {3}})));
      String receivedChecksum = ThreadUtils.bytesToHex(ByteUtils.toArray(checksum));
      if (!receivedChecksum.equalsIgnoreCase(expectedChecksum)) {
        this.logger.log(Level.WARNING, "<-! Nieprawidłowa suma kontrolna [" + expectedChecksum + "] [" + receivedChecksum + "]");
        throw new Exception();
      }

      byte[] bytes = ByteUtils.toArray(frame);
      this.logger.log(Level.INFO, "<- " + ThreadUtils.formatBytes(bytes));
      // The message is built from the full raw frame, with delimiters and stuffing included.
      message = new ApduMessage(CommMedium.SERIAL_PORT, bytes);
      this.logger.log(Level.INFO, "-> " + ThreadUtils.formatBytes(new byte[]{6}));
      // ACK is sent only after the frame has passed every check.
      this.serialPort.write(new byte[]{6}, false);
    } catch (Exception e) {
      // The partial frame is logged for diagnosis before the NAK is sent.
      if (frame.size() > 0) {
        byte[] bytes = ByteUtils.toArray(frame);
        this.logger.log(Level.WARNING, "<-! " + ThreadUtils.formatBytes(bytes));
      }

      message = new ApduMessage();

      // A failure while sending the NAK is ignored, so the caller still gets the empty message.
      try {
        this.logger.log(Level.INFO, "-> " + ThreadUtils.formatBytes(new byte[]{21}));
        this.serialPort.write(new byte[]{21}, false);
      } catch (Exception ignored) {
        ;
      }
    }

    return message;
  }

  private ApduMessage receiveEthernet() {
    ApduMessage message = null;
    List<Byte> frame = new ArrayList();

    try {
      int expectedLength = -1;
      int count = 0;

      do {
        // read returns -1 only at end of stream, which ends this frame as an error.
        int read = this.socket.getInputStream().read();
        if (read == -1) {
          throw new IOException();
        }
        byte current = (byte)(read & 255);
        frame.add(current);
        ++count;
        // the length byte follows the two command bytes; 0xFF announces a two-byte length
        if (frame.size() == 3) {
          if (current == -1) {
            current = (byte)(this.socket.getInputStream().read() & 255);
            frame.add(current);
            int lengthLow = (current & 255) << 0;
            current = (byte)(this.socket.getInputStream().read() & 255);
            frame.add(current);
            expectedLength = lengthLow | (current & 255) << 8;
          } else {
            expectedLength = (current & 255) << 0;
          }

          // From here on, count covers only the data bytes after the length field.
          count = 0;
        }
      } while(expectedLength != count);

      byte[] bytes = ByteUtils.toArray(frame);
      this.logger.log(Level.INFO, "<- " + ThreadUtils.formatBytes(bytes));
      // Unlike the serial path, no acknowledgement is written back for a received frame.
      message = new ApduMessage(CommMedium.ETHERNET, bytes);
    } catch (Exception e) {
      if (frame.size() > 0) {
        byte[] bytes = ByteUtils.toArray(frame);
        this.logger.log(Level.WARNING, "<-! " + ThreadUtils.formatBytes(bytes));
      }

      // A read timeout, a closed stream or any other error yields an empty message; bytes already
      // read are logged and discarded.
      message = new ApduMessage();
    }

    return message;
  }
}
