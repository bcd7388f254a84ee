package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Type definitions and reading the operations journal. */
class MonitoringFactoryTest {

	@Test
	void typeDefinitions() throws Exception {
		assertEquals("Kas", MonitoringFactory.createShortCodeType(1, "Kasa", "l", "d").toString());
		assertEquals("---", MonitoringFactory.createShortCodeType(2, "AB", "l", "d").toString());
		ParameterDefinition table = MonitoringFactory.parseTableType(5, "Table=T1;ColId=a,b");
		assertEquals(DefinitionType.TableName, table.getKind());
		assertEquals("Table=T1;ColId=a,b", table.toRecord().getString("TableType"));
		// an operation needs an operation type
		assertThrows(MonitoringException.class, () -> MonitoringFactory.createOperation(new DocumentHeader(1), new DocumentHeader(2),
				ApplicationTypes.PC_POS, DefaultModules.UNKNOWN_MODULE, table, ""));
	}

	private static ParamMap row(int operationId, String before, String after) {
		ParamMap row = new ParamMap();
		row.put("OperationId", operationId);
		row.put("posid", 1);
		row.put("operatorid", 7);
		row.put("apptypeid", 1);
		row.put("moduletypeid", 999);
		row.put("operationtypeid", 80001);
		row.put("operationtime", Timestamp.valueOf("2024-01-02 10:00:00"));
		row.put("additionaldesc", "");
		row.put("moditemid", "12:5");
		row.put("modtabletypeid", 81001);
		row.put("ValBeforeTxt", before);
		row.put("ValAfterTxt", after);
		row.put("ValChangeTypeIdTxt", 82001);
		return row;
	}

	@Test
	void journalRowsOfOneOperationMakeOneOperation() throws Exception {
		MonitoringTypes types = new MonitoringTypes();
		types.setTypes(new ParameterDefinition[] { ApplicationTypes.PC_POS,
				MonitoringFactory.createNamedType(80001, "Dodanie formatu kodu", "Wykazy", "d", "Wykazy", null),
				MonitoringFactory.createModuleType(82001, "Zmiana nazwy formatu karty", "") });
		MonitoringFactory.configure(types, types, types);
		Operation[] operations = MonitoringFactory.convertRecords(
				new RecordCursor(List.of(row(3, "A", "B"), row(3, "B", "C"))), new DocumentIndex(), MonitoringFactory.monitor);
		assertEquals(1, operations.length);
		assertEquals(2, operations[0].getChangeSet().getEntries().size());
		ChangeEntry second = (ChangeEntry) operations[0].getChangeSet().getEntries().get(1);
		assertEquals("C", second.getNewValue());
		assertSame(ChangeKind.Text, second.getKind());
		assertEquals(82001, second.getChangeType().getId());
		// a number where the row needs one is missing: the whole read fails
		ParamMap broken = row(4, "A", "B");
		broken.put("posid", (BigDecimal) null);
		assertThrows(MonitoringException.class, () -> MonitoringFactory.convertRecords(
				new RecordCursor(List.of(broken)), new DocumentIndex(), MonitoringFactory.monitor));
	}
}
