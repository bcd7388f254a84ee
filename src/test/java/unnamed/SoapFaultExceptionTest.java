package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Gateway faults turned into the cashier's message. */
class SoapFaultExceptionTest {

	@Test
	void knownCodesUnknownCodesAndOtherErrors() {
		assertEquals("System zewnętrzny jest niedostępny", SoapFaultException.describeErrorCode(-201));
		assertEquals("Brak wystarczających środków", SoapFaultException.describeErrorCode(-111));
		assertEquals("Kod[-300]", SoapFaultException.describeErrorCode(-300));
		assertEquals("Operacja odrzucona: connection refused",
				new SoapFaultException(new IOException("connection refused")).getLocalizedMessage());
	}
}
