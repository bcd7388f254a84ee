package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	public static String decryptAes(String message, byte[] secretKey) throws CryptoException {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");

			byte[] iv = new byte[16];
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

			byte[] decordedValue = Base64.getDecoder().decode(message);
			byte[] decryptedValue = cipher.doFinal(decordedValue);

			String decryptedMessage = new String(decryptedValue, "UTF-8");

			return decryptedMessage;

		} catch (Exception ex) {
			throw new CryptoException("Błąd odkodowywania wiadomości: " + ex.getMessage(), ex);
		}
	}

	public static String encryptAes(String message, byte[] secretKey) throws CryptoException {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");

			byte[] iv = new byte[16];
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

			byte[] encryprValue = cipher.doFinal(message.getBytes("UTF-8"));
			String encryptedMessage = Base64.getEncoder().encodeToString(encryprValue);

			return encryptedMessage;

		} catch (Exception ex) {
			throw new CryptoException("Błąd odkodowywania wiadomości: " + ex.getMessage(), ex);
		}
	}

	public static String encryptWithPassword(String data, String password, String salt) {
		String encData = null;
		try {
			byte[] iv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 65536, 256);
			SecretKey tmp = factory.generateSecret(spec);

			SecretKeySpec secretKeySpec = new SecretKeySpec(tmp.getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
			byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
			encData = Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			System.out.println("Error while encrypting: " + e.toString());
		}

		return encData;
	}

	public static String decryptWithPassword(String data, String password, String salt) {
		String decData = null;
		try {
			byte[] iv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 65536, 256);
			SecretKey tmp = factory.generateSecret(spec);

			SecretKeySpec secretKeySpec = new SecretKeySpec(tmp.getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
			byte[] decrypted = Base64.getDecoder().decode(data);
			decData = new String(cipher.doFinal(decrypted), "UTF-8");
		} catch (Exception e) {
			System.out.println("Error while decrypting: " + e.toString());
		}

		return decData;
	}

	public static void unlockCryptoPolicy() {
		try {

			String version = System.getProperty("java.version");
			String[] version_splitted = version.split("\\.");
			if (version_splitted.length < 2 || Integer.parseInt(version_splitted[1]) >= 9) return;
			int maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
			if (maxKeyLen < 256 && Integer.parseInt(version_splitted[1]) < 11) {

				Class jceSecurity = Class.forName("javax.crypto.CryptoAllPermissionCollection");
				Constructor cons = jceSecurity.getDeclaredConstructor();
				cons.setAccessible(true);
				Object perms = cons.newInstance();
				Field f = jceSecurity.getDeclaredField("all_allowed");
				f.setAccessible(true);
				f.setBoolean(perms, true);

				Class c = Class.forName("javax.crypto.CryptoPermissions");
				cons = c.getDeclaredConstructor();
				cons.setAccessible(true);
				Object allPerms = cons.newInstance();
				f = c.getDeclaredField("perms");
				f.setAccessible(true);
				((Map) f.get(allPerms)).put("*", perms);

				Class jceSecurityManager = Class.forName("javax.crypto.JceSecurityManager");
				f = jceSecurityManager.getDeclaredField("defaultPolicy");
				f.setAccessible(true);
				Field mf = Field.class.getDeclaredField("modifiers");
				mf.setAccessible(true);
				mf.setInt(f, f.getModifiers() & ~Modifier.FINAL);
				f.set(null, allPerms);
				maxKeyLen = Cipher.getMaxAllowedKeyLength("AES");
			}
			if (maxKeyLen < 256) {
				throw new Exception("Nie udało się zwiększyć długości klucza. Dozwolona długośc klucza: " + maxKeyLen);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
