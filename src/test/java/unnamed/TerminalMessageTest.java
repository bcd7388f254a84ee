package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class TerminalMessageTest {

	@Test
	void receivedFieldsAreReadByPosition() {
		ConnectionDataMessage message = new ConnectionDataMessage(List.of("T1", "C2", "7", "0", "abc"));
		assertEquals("T1", message.getToken());
		assertEquals(MessageType2.C2, message.getType());
		assertEquals("7", message.getConnectionId());
		assertEquals("0", message.getErrorCode());
		assertEquals("abc", message.getReceivedData());
		assertEquals("", new ConnectionDataMessage(List.of("T1", "C2")).getReceivedData());
		assertThrows(IllegalArgumentException.class, () -> new ConnectionDataMessage(List.of("T1", "XX")));
	}

	@Test
	void newPacketsGetTheirOwnTokenAndWriteTokenTypeThenFields() {
		ConnectionDataMessage first = new ConnectionDataMessage();
		assertNotEquals(first.getToken(), new SbDataPacket().getToken());
		assertEquals(List.of(first.getToken(), "C2", "", "", ""), first.getFields2());
		assertEquals(List.of("A", "B1", "1", "2", "3", "4", "5"), new PairingMessage(List.of("A", "B1", "1", "2", "3", "4", "5")).getFields2());
	}
}
