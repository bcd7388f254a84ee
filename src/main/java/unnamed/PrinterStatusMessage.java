/*
 * Holds a D0 message with a result, a printer status, the number of free lines in the print buffer
 * and extra attributes, which a received list supplies at positions 2 to 5. An outgoing one is
 * built either with a fresh token or with a token the caller supplies, and is then filled through
 * the setters. populate serialises it after writeFields has put token and type first.
 */
package unnamed;

import java.util.List;

/*
 * Komunikat D0
 */
public class PrinterStatusMessage extends TerminalMessage {

  private String result = "";
  private String printerStatus = "";
  private String freeLines = "";
  private String extraAttributes = "";

  public PrinterStatusMessage() {
    super(MessageCodec.newToken(), MessageType2.D0);
  }

  /**
   * Takes its token from the caller instead of generating one.
   */
  public PrinterStatusMessage(String token_) {
    super(token_, MessageType2.D0);
  }

  public PrinterStatusMessage(List fields_) {
    super(fields_);
    result = getField(2);
    printerStatus = getField(3);
    freeLines = getField(4);
    extraAttributes = getField(5);
  }

  @Override
  protected void populate() {
    writeFields();
    addField(result);
    addField(printerStatus);
    addField(freeLines);
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getPrinterStatus() {
    return printerStatus;
  }

  public void setPrinterStatus(String printerStatus) {
    this.printerStatus = printerStatus;
  }

  public String getFreeLinesInBuffer() {
    return freeLines;
  }

  public void setFreeLines(String freeLines) {
    this.freeLines = freeLines;
  }

  public String getExtraAttributes() {
    return extraAttributes;
  }

  @Override
  public String toString() {
    return "TFROBDataD0 [getWynik()=" + getResult() + ", getStatusWydruku()=" + getPrinterStatus() + ", getIloscWolnychLiniiWBuforzeWydruku()=" + getFreeLinesInBuffer()
        + ", getDodatkoweAtrybuty()=" + this.getExtraAttributes() + ", getTokenPakietu()=" + this.getToken() + ", getTypPakietu()=" + this.getType() + "]";
  }
}
