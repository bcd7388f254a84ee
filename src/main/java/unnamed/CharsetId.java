package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The character sets the devices and files use. */
public enum CharsetId {
	UTF8(StandardCharsets.UTF_8),
	ISO_8859_2(Charset.forName("ISO-8859-2")),
	/** Windows-1250, the Central European code page. */
	WINDOWS(Charset.forName("windows-1250")),
	ASCII(StandardCharsets.US_ASCII);

	private final Charset charset;

	CharsetId(Charset charset) {
		this.charset = charset;
	}

	public Charset getCharset() {
		return charset;
	}
}
