package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

/** The session token's check and the chain check of TLS connections. */
class CoreSecurityTest {

	/** A self-signed certificate for localhost that no trusted root issued. */
	static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIDCzCCAfOgAwIBAgIUZyi1lRirRhRgUOpjzsVNIGZLB+8wDQYJKoZIhvcNAQEL\n"
			+ "BQAwFDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxODEyNDYyNVoYDzIxMjYx\n"
			+ "MTI0MTI0NjI1WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwggEiMA0GCSqGSIb3DQEB\n"
			+ "AQUAA4IBDwAwggEKAoIBAQDKRM6zXaJ/+B6Fd97kxtVMkGjPxWuKIDnpiecm0h86\n"
			+ "aTiFzNzHNX6qQVTBpZh/wOOj4fJ1VJitchtvVq0DksJI+FmMFieGPCtzLBpMqAJs\n"
			+ "e7h5yFg79eltxg85PHK0MUZEFw5gCthw1WroZ8FXrugTRPAJKXMVtTPbw8j3ozg5\n"
			+ "31qNLqaTc00i4w4k0wBh4SBtU7eO1NKAE9EzxfGTLdTvMzSEbqibFy/JbmaEDjXU\n"
			+ "4bTCtaj31pkSTnLuGVZpaeX6NfTlL6SetkzDD9s1NtSL3p62ZkS+Z+N/tjCDvrTr\n"
			+ "CEK5tUU7uW0SVk4FOt1eJRhFoLKPmpLqu5RR5Dk1yLN/AgMBAAGjUzBRMB0GA1Ud\n"
			+ "DgQWBBQkz2ka+W/XdtPpR6Ci3aMGh0DWTjAfBgNVHSMEGDAWgBQkz2ka+W/XdtPp\n"
			+ "R6Ci3aMGh0DWTjAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQAi\n"
			+ "6QzpoFBOf4Ld/NBpsLXw8OnHSU3OloyHAX1vgevi5otH1cRnao+dHRRC48u/7RW3\n"
			+ "FV8GSAz9ibbAZ6RKSlwwnTrMM1C5k8IHGA0B1OCcpceyQpcid3KdFCYjVtpowE3p\n"
			+ "OP3HePm/khpw87Kc7NVjuJ8yTSAiuUnKB1rXO17oNZIX/Ww5IYHCUosy5JL/C8Jk\n"
			+ "JYV3lUiKASSUfqAplwRNyhXliXlFA/0X87ysB8y4Wu4UiOaVRHBqf3BeCzLDPhVD\n"
			+ "uIIJQXCi515kiICdnSNxmlZ+s2mkOsbzzjkW0tFGpVO0g4j3HGRVylZ3+BYootHG\n"
			+ "RdUEcI82K47uWGlW/IzK\n"
			+ "-----END CERTIFICATE-----\n";

	private static String token(String secret, long expiresInMillis) {
		return JWT.create().withSubject("kasa").withExpiresAt(new Date(System.currentTimeMillis() + expiresInMillis))
				.sign(Algorithm.HMAC256(secret));
	}

	@Test
	void tokenIsValidOnlyWhenSignedWithTheSessionsSecretAndNotExpired() {
		String secret = "0123456789abcdef";
		assertTrue(new AuthSession(secret, token(secret, 3_600_000)).validateToken());
		assertFalse(new AuthSession(secret, token("fedcba9876543210", 3_600_000)).validateToken());
		assertFalse(new AuthSession(secret, token(secret, -3_600_000)).validateToken());
	}

	@Test
	void selfSignedServerChainIsRefused() throws Exception {
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
		assertThrows(CertificateException.class, () -> new TrustAllManager2().checkServerTrusted(new X509Certificate[] { cert }, "RSA"));
	}
}
