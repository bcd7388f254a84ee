/*
 * Holds one tag-length-value record, built either from a tag and a value for sending or by parsing
 * bytes at an offset. toBytes writes tag, length and value back to back, so a parsed record writes
 * out its original length bytes again.
 */
package unnamed;

public class Tlv {
  private byte[] tag;
  private byte[] lengthBytes;
  private byte[] value;

  public Tlv() {
  }

  /**
   * A two-byte tag reads big-endian: tag 1F 25 gives 31 * 256 + 37 = 7973.
   */
  public int getTagNumber() {
    int number = 0;
    if (this.tag.length == 1) {
      number = this.tag[0] & 255;
    }
    else {
      number = (this.tag[1] & 255) + ((this.tag[0] & 255) * 256);
    }

    return number;
  }

  public int getTotalLength() {
    return this.tag.length + this.lengthBytes.length + this.value.length;
  }

  public Tlv(byte[] tag, byte[] value) {
    this.tag = tag;
    // longer values are encoded as 0x81 followed by a two-byte length
    if (value.length < 124) {
      this.lengthBytes = new byte[1];
      this.lengthBytes[0] = (byte)(value.length & 255);
    }
    else {
      // Example: a 300-byte value gets the length bytes 81 01 2C.
      this.lengthBytes = new byte[3];
      this.lengthBytes[0] = -127;
      this.lengthBytes[1] = (byte)(value.length >> 8 & 255);
      this.lengthBytes[2] = (byte)(value.length >> 0 & 255);
    }

    this.value = value;
  }

  public Tlv(byte[] data, int offset) {
    int position = offset;
    int valueLength = 0;
    byte first = data[position];
    // two-byte tag when the low five bits are all set or for tags 0x1A-0x1C
    if ((first & 31) != 31 && first != 26 && first != 27 && first != 28) {
      ++position;
      this.tag = new byte[1];
      this.tag[0] = data[offset];
    }
    else if (offset + 1 < data.length) {
      position += 2;
      this.tag = new byte[2];
      this.tag[0] = data[offset];
      this.tag[1] = data[offset + 1];
    }
    else {
      ++position;
      this.tag = new byte[1];
      this.tag[0] = data[offset];
    }

    // A tag at the very end of the data gives an empty length and value.
    if (position >= data.length) {
      this.lengthBytes = new byte[0];
      this.value = new byte[0];
    }
    else {
      if ((data[position] & 128) == 0) {
        this.lengthBytes = new byte[1];
        this.lengthBytes[0] = data[position];
        valueLength = data[position] & 255;
      }
      else if (position + 2 < data.length) {
        this.lengthBytes = new byte[3];
        this.lengthBytes[0] = data[position];
        this.lengthBytes[1] = data[position + 1];
        this.lengthBytes[2] = data[position + 2];
        valueLength = (this.lengthBytes[2] & 255) + ((this.lengthBytes[1] & 255) << 8);
      }
      else {
        this.lengthBytes = java.util.Arrays.copyOfRange(data, position, data.length);
        valueLength = 0;
      }

      int valueStart = offset + this.tag.length + this.lengthBytes.length;
      // Clamps to the bytes actually present: data 06 05 A B yields a two-byte value instead of
      // failing.
      valueLength = Math.max(0, Math.min(valueLength, data.length - valueStart));
      this.value = ThreadUtils.subArray(data, valueStart, valueLength);
    }
  }

  public String getContentText() {
    return ThreadUtils.convert(ThreadUtils.bytesToString(this.value), CharsetId.WINDOWS, CharsetId.UTF8);
  }

  public Tlv[] getChildren() {
    // Parses the value as nested records, such as the 1F25 record inside the 06 container built by
    // authorize.
    return TerminalResponses.parseTlvs(this.value);
  }

  public byte[] toBytes() {
    return ThreadUtils.concat(new byte[][]{this.tag, this.lengthBytes, this.value});
  }
}
