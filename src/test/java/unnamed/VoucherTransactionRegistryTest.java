package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class VoucherTransactionRegistryTest {

	@Test
	void issuedVoucherIsRedeemedOnce() throws Exception {
		PosTerminal terminal = new PosTerminal() {
		};
		VoucherRegistry registry = new VoucherTransactionRegistry(terminal);
		assertSame(terminal, registry.getTerminal());
		Option issued = registry.createVoucher(null, "B1", null, TNumbersFactory.createNumber("30.00"), UUID.randomUUID());
		registry.createVoucher(null, "B2", null, TNumbersFactory.createNumber("10.00"), UUID.randomUUID());
		assertEquals("B1", issued.getCode());
		assertTrue(issued.getValidTo().compareTo(issued.getValidFrom()) > 0);

		assertSame(issued, registry.redeemVoucher("B1"));
		TransactionNotFoundException again = assertThrows(TransactionNotFoundException.class, () -> registry.redeemVoucher("B1"));
		assertEquals("Nie znaleziono transakcji z bonem o id: B1", again.getMessage());

		registry.clearAll();
		assertThrows(TransactionNotFoundException.class, () -> registry.redeemVoucher("B2"));
	}
}
