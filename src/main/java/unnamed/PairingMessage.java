/*
 * Holds a B1 message describing the sending device: protocol version, manufacturer, device type,
 * device id and extra attributes. An outgoing one gets a fresh token and is filled through the
 * setters; a received one is parsed from a field list. populate writes the five values after token
 * and type in the same order the list constructor reads them, so positions 2 to 6 match in both
 * directions.
 */
package unnamed;

import java.util.List;

/*
 * B1: TokenPakietu;TypPakietu:B1;{WersjaProtokolu};{Producent};{Typ};{IdentyfikatorUrzadzenia};{DodatkoweAtrybuty}
 */
public class PairingMessage extends TerminalMessage {

  private String protocolVersion = "";
  private String manufacturer = "";
  private String deviceType = "";
  private String deviceId = "";
  private String extraAttributes = "";

  public PairingMessage() {
    super(MessageCodec.newToken(), MessageType2.B1);
  }

  /**
   * Any position missing from the list gives an empty string for that value.
   */
  public PairingMessage(List fields_) {
    super(fields_);
    protocolVersion = getField(2);
    manufacturer = getField(3);
    deviceType = getField(4);
    deviceId = getField(5);
    extraAttributes = getField(6);
  }

  /**
   * Extra attributes have no setter, so a message built with the no-argument constructor sends an
   * empty string in the last position.
   */
  @Override
  protected void populate() {
    writeFields();
    addField(protocolVersion);
    addField(manufacturer);
    addField(deviceType);
    addField(deviceId);
    addField(extraAttributes);
  }

  public String getProtocolVersion() {
    return protocolVersion;
  }

  public void setProtocolVersion(String protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getExtraAttributes() {
    return extraAttributes;
  }

  @Override
  public String toString() {
    return "TFROBDataB1 [getTokenPakietu()=" + getToken() + ", getTypPakietu()=" + getType() + ", getWersjaProtokolu()=" + getProtocolVersion() + ", getProducent()="
        + getManufacturer() + ", getTyp()=" + getDeviceType() + ", getIdentyfikatorUrzadzenia()=" + getDeviceId() + ", getDodatkoweAtrybuty()=" + getExtraAttributes() + "]";
  }
}
