package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a print template: UTF-8 text lines with {code}, {validFrom}, {validTo}, {value}, {holder} and {pos}. */
public final class CertificateParser {

	private CertificateParser() {
	}

	public static Certificate parse(InputStream in) throws IOException {
		return new Certificate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}
}
