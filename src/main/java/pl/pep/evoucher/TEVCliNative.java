package pl.pep.evoucher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native eVoucher client library (evcli), which cannot be had here. It "loads"
 * the library file it is given (which must exist), keeps the decryption key that it is given in a
 * file beside it (evcli-<terminal>.key, the last one stored is used) and decrypts top-up codes
 * with it (AES).
 */
public class TEVCliNative {

	private final File folder;
	private byte[] key;

	public TEVCliNative(String library) throws a {
		File file = new File(library);
		if (!file.isFile()) {
			throw new a("Brak biblioteki " + library, null);
		}
		folder = file.getAbsoluteFile().getParentFile();
	}

	public void storeKey(String terminalId, byte[] decryptionKey) throws a {
		try {
			Files.write(new File(folder, "evcli-" + terminalId + ".key").toPath(), decryptionKey);
			key = decryptionKey;
		} catch (IOException e) {
			throw new a("Nie zapisano klucza", e);
		}
	}

	public String decryptPrepaid(byte[] code) throws a {
		if (key == null) {
			throw new a("Brak klucza deszyfrującego", null);
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(code), java.nio.charset.StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new a("Błąd deszyfracji", e);
		}
	}
}
