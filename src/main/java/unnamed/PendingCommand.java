package unnamed;

/** One command for a receipt printer, as the bytes sent to it. */
public class PendingCommand {

    private final byte[] bytes;

    PendingCommand(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
