package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;

class ChecksumVerifierTest {

	private final AppLogger log = new AppLogger("test");

	@Test
	void posSignatureMustMatchSecret() throws Exception {
		String sign = SparkFormatter.sign("{\"posId\":\"pump-1-3\",\"currentTime\":\"2026-12-17 06:00:00\"}", "s3cret");
		JsonObject req = new JsonObject();
		req.put("posId", "pump-1-3");
		req.put("currentTime", "2026-12-17 06:00:00");
		req.put("sign", sign.toUpperCase());
		ChecksumVerifier.verifyPosSignature(log, "s3cret", req);

		req.put("sign", "00");
		PosErrorException e = assertThrows(PosErrorException.class, () -> ChecksumVerifier.verifyPosSignature(log, "s3cret", req));
		assertEquals(400, e.getCode());
		assertEquals("Error: status [ERROR], errorCode [999]", e.getMessage());
	}

	@Test
	void lockCodeOnlyOnEnteringLock() {
		DispenserInfo d = new DispenserInfo(3, "pump-1");
		assertEquals("pump-1-3", d.getName());
		d.setStatus(DispenserStatus.LOCK);
		String code = d.getLockCode();
		assertTrue(code.matches("\\d{6}"));
		d.setStatus(DispenserStatus.LOCK);
		assertEquals(code, d.getLockCode());
		d.setStatus(DispenserStatus.READY);
		assertEquals("", d.getLockCode());
	}
}
