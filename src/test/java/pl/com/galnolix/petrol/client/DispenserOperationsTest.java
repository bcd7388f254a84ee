package pl.com.galnolix.petrol.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unnamed.ApplicationTypes;

class DispenserOperationsTest {

	@Test
	void operationsCarryTranslatedDescriptions() {
		new DispenserOperations();
		assertEquals(120001, DispenserOperations.blockAllDispensers.getId());
		assertEquals("Zablokowanie wszystkich dystrybutorów", DispenserOperations.blockAllDispensers.toRecord().getString("Description"));
		assertEquals(ApplicationTypes.PC_POS7_PETROL.getId(), DispenserOperations.blockAllDispensers.toRecord().getInt("ParentId"));
		assertEquals("Brak_tekstu", Messages.bundle().getString("Brak_tekstu"));
	}

	@Test
	void aSecondInstanceDefinesNoOperationTwice() {
		int count = new DispenserOperations().getTypes().length;
		assertEquals(count, new DispenserOperations().getTypes().length);
	}
}
