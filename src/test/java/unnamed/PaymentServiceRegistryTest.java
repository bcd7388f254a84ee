package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PaymentServiceRegistryTest {

	/** A service named name whose description is desc; initialize is recorded in started. */
	private static CardService service(String name, String desc, List<String> started) {
		return (CardService) Proxy.newProxyInstance(CardService.class.getClassLoader(), new Class<?>[] { CardService.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getName": return name;
			case "getDescription": return desc;
			case "initialize": started.add(name); return null;
			default: return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	void servicesAreSortedSpoofFirstThenByDescription() throws Exception {
		List<String> started = new ArrayList<>();
		PaymentServiceRegistry registry = new PaymentServiceRegistry(true);
		registry.register(service("ing", "ING", started));
		registry.register(service("spoof", "Zz", started));
		registry.register(service("pekao", "Bank Pekao", started));
		registry.initAll();
		assertEquals(List.of("spoof", "pekao", "ing"), started);
		ServiceInfoView[] infos = registry.getServiceInfos();
		assertEquals("Bank Pekao", infos[1].getDescription());
		assertTrue(infos[1].isSupportsRefund());
		assertEquals("ing", registry.getService("ING").getName());
		assertThrows(TransactionException3.class, () -> registry.getService("x"));
	}

	@Test
	void duplicatesAndSecondServiceInSingleModeAreRefused() throws Exception {
		PaymentServiceRegistry multi = new PaymentServiceRegistry(true);
		multi.register(service("A", "a", new ArrayList<>()));
		TransactionException3 e = assertThrows(TransactionException3.class, () -> multi.register(service("a", "b", new ArrayList<>())));
		assertEquals("Serwis płatniczy o podanej nazwie już istnieje: a", e.getMessage());
		PaymentServiceRegistry single = new PaymentServiceRegistry(false);
		single.register(service("A", "a", new ArrayList<>()));
		e = assertThrows(TransactionException3.class, () -> single.register(service("B", "b", new ArrayList<>())));
		assertEquals("Dopuszczalny jest tylko jeden serwis płatniczy", e.getMessage());
		assertEquals("A", single.getService("anything").getName());
	}
}
