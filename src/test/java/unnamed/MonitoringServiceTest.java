package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The till's monitoring: the application built at start, operations written to the journal and read back. */
class MonitoringServiceTest extends RolledBackDbTest {

	@Test
	void operationsOfTheOperatorAreJournaledAndReadBackWithTheirChanges() throws Exception {
		MonitoringService monitoring = new MonitoringService(LoggerFactory.getRootLogger());
		MonitoringTypes types = new MonitoringTypes();
		monitoring.start("PcPos7Petrol", 3, types);
		// the login hands the kept types to the monitoring module
		MonitoringFactory.configure(types, types, types);
		for (int id : new int[] { 5, 1000, 80001, 81001, 82001, 120018 })
			assertNotNull(MonitoringFactory.monitor.findType(id), "type " + id);
		// a new instance defines no format operation twice
		int formats = new FormatOperationDefinitions().getTypes().length, cards = new CardFormatDefinitions().getTypes().length;
		assertEquals(formats, new FormatOperationDefinitions().getTypes().length);
		assertEquals(cards, new CardFormatDefinitions().getTypes().length);

		monitoring.setOperator(new DocumentHeader(7));
		ChangeSet changes = new ChangeSet();
		changes.addTextChange("", "Waga", CardFormatDefinitions.cardFormatNameChange);
		changes.addNumberChange(TNumbersFactory.createNumber(0), TNumbersFactory.createNumber(5), CardFormatDefinitions.fixedPartLengthChange);
		monitoring.record(con, FormatOperationDefinitions.addFormat, new DocumentHeader(987654), BarcodeFormatTableDefinitions.barcodeFormatTable, "", changes);
		monitoring.record(con, FormatOperationDefinitions.deleteFormat, new DocumentHeader(987654), BarcodeFormatTableDefinitions.barcodeFormatTable, "",
				new ChangeSet());
		// a table is no operation type
		assertThrows(MonitoringException.class, () -> monitoring.record(con, BarcodeFormatTableDefinitions.barcodeFormatTable, null, null, "", null));

		Operation[] ours = Arrays.stream(MonitoringService.readJournal(con))
				.filter(o -> new DocumentHeader(987654).equals(o.getModItemId())).toArray(Operation[]::new);
		assertEquals(2, ours.length);
		Operation added = ours[0].getOperationType().getId() == 80001 ? ours[0] : ours[1];
		assertEquals(new DocumentHeader(7), added.getOperatorId());
		assertEquals(2, added.getChangeSet().getEntries().size());
		ChangeEntry length = (ChangeEntry) added.getChangeSet().getEntries().get(1);
		assertEquals(ChangeKind.Number, length.getKind());
		assertEquals(0, TNumbersFactory.createNumber(5).compareTo((pl.com.galnolix.utilities.numbers.INumber) length.getNewValue()));
		assertTrue((ours[0] == added ? ours[1] : ours[0]).getChangeSet().getEntries().isEmpty());
	}
}
