package unnamed;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;

public class AuthSession {
	private String secretKey = null;
	private byte[] keyBytes = null;
	private String token = null;

	public AuthSession(String state, String jwt) {
		secretKey = state;
		keyBytes = ThreadUtils.toBytes(state);
		token = jwt;
	}

	public String decrypt(String message) throws CryptoException {
		return AesCrypto.decryptAes(message, keyBytes);
	}

	public String encrypt(String v) throws CryptoException {
		return AesCrypto.encryptAes(v, keyBytes);
	}

	public boolean validateToken() {
		try {
			JWT.require(Algorithm.HMAC256(secretKey)).build().verify(token);
			return true;
		} catch (JWTVerificationException exception) {
			return false;
		}
	}
	public boolean isTokenExpired() {
		try {
			DecodedJWT decodedJWT = JWT.decode(token);
			DateTime expiresAt = DateFormatter.fromDate(decodedJWT.getExpiresAt());
			int compare = expiresAt.compareTo(DateFormatter.now());
			// komentarz: compare < 0 oznacza, że token wygasł

			if (compare <= 0)
				return true;
			else return false;

		} catch (JWTVerificationException exception) {
			exception.printStackTrace();
		}
		return false;
	}
	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secretKey;
	}
}
