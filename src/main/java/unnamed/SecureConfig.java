package unnamed;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a configuration value (an access key) under a key made from its section and entry names.
 * With perMachine the key also depends on this computer's name, so the value reads back only here.
 */
public class SecureConfig {
	
	public static byte[] write(boolean perMachine, String section, String entry, String value) throws ImportException {
		try {
			return cipher(Cipher.ENCRYPT_MODE, perMachine, section, entry).doFinal(value.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new ImportException("Nie udało się zaszyfrować wartości " + section + "/" + entry, e);
		}
	}
	
	/**
	 * With quiet, a value that does not decrypt gives "" instead of an ImportException.
	 */
	public static String read(boolean perMachine, String section, String entry, byte[] value, boolean quiet) throws ImportException {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, perMachine, section, entry).doFinal(value), StandardCharsets.UTF_8);
		} catch (Exception e) {
			if (quiet) {
				return "";
			}
			throw new ImportException("Nie udało się odszyfrować wartości " + section + "/" + entry, e);
		}
	}
	
	private static Cipher cipher(int mode, boolean perMachine, String section, String entry) throws Exception {
		String password = perMachine ? section + "@" + InetAddress.getLocalHost().getHostName() : section;
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), entry.getBytes(StandardCharsets.UTF_8), 65536, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}
}
