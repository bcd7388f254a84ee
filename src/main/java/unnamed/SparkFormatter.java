package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Texts exchanged with the Spark payment gateway: webhook signatures, lock codes and time stamps.
 */
public class SparkFormatter {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The current local time as "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** HMAC-SHA256 of the text under the webhook secret, as lower-case hex. */
	public static String sign(String text, String secret) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** A new random six-digit code for a locked dispenser. */
	public static String generateLockCode() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}
}
