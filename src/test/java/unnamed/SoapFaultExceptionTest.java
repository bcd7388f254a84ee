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

	@Test
	void typedFaultsGiveTheMessageOfTheirCode() {
		ClientFault client = new ClientFault();
		client.code = -111;
		ExternalSystemFault external = new ExternalSystemFault();
		external.code = -201;
		InternalSystemFault internal = new InternalSystemFault();
		internal.code = -300;
		assertEquals("Operacja odrzucona: Brak wystarczających środków",
				new SoapFaultException(new ClientException("rejected", client)).getLocalizedMessage());
		assertEquals("Operacja odrzucona: System zewnętrzny jest niedostępny",
				new SoapFaultException(new ExternalSystemException("rejected", external)).getLocalizedMessage());
		assertEquals("Operacja odrzucona: Kod[-300]",
				new SoapFaultException(new InternalSystemException("rejected", internal)).getLocalizedMessage());
	}
}
