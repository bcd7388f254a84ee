/*
 * Holds a B3 message carrying an encrypted working key, its KCV and extra attributes at positions
 * 2 to 4. A received one is parsed from a field list; an outgoing one gets a fresh token and is
 * filled through the setters before it is sent. populate writes key, KCV and attributes after
 * token and type, in the order the list constructor reads them.
 */
package unnamed;

import java.util.List;

/*
 * B3: TokenPakietu;TypPakietu:B3;{ZaszyfrowanyKluczRoboczy};{KCV};{DodatkoweAtrybuty}
 */
public class KeyExchangeMessage extends TerminalMessage {

  private String encryptedWorkingKey = "";
  private String kcv = "";
  private String extraAttributes = "";

  public KeyExchangeMessage() {
    super(MessageCodec.newToken(), MessageType2.B3);
  }
  
  public KeyExchangeMessage(List fields_) {
    super(fields_);
    encryptedWorkingKey = getField(2);
    kcv = getField(3);
    extraAttributes = getField(4);
  }

  /**
   * getFields2 calls this only while the list is empty, so setter calls made after the first
   * serialisation do not change fields already built.
   */
  @Override
  protected void populate() {
    writeFields();
    addField(encryptedWorkingKey);
    addField(kcv);
    addField(extraAttributes);
  }

  public String getEncryptedWorkingKey() {
    return encryptedWorkingKey;
  }

  public void setEncryptedWorkingKey(String value) {
    this.encryptedWorkingKey = value;
  }

  public String getKcv() {
    return kcv;
  }

  public void setKcv(String kcv) {
    this.kcv = kcv;
  }

  public String getExtraAttributes() {
    return extraAttributes;
  }

  @Override
  public String toString() {
    return "TFROBDataB3 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getZaszyfrowanyKluczRoboczy()=" + getEncryptedWorkingKey() + ", getKCV()="
        + getKcv() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
  }
}
