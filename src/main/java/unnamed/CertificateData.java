package unnamed;

/** A stored print template of a document type and variant: its text as bytes. */
public class CertificateData {

	private final byte[] data;

	public CertificateData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
