package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.petrol.client.DispenserOperations;

/**
 * The monitoring of this till: the application it registers with the monitoring module at start,
 * and the operations it reports, made under the operator set here and kept in the operations
 * journal of the database (table MonOperation).
 */
public class MonitoringService implements Context
{
	static final String JOURNAL_INSERT = "insert into MonOperation (OperationId, PosId, OperatorId, AppTypeId, ModuleTypeId, OperationTypeId,"
			+ " OperationTime, AdditionalDesc, ModItemId, ModTableTypeId, ValBeforeTxt, ValAfterTxt, ValChangeTypeIdTxt, ValBeforeNum,"
			+ " ValAfterNum, ValChangeTypeIdNum) values (:OperationId, :PosId, :OperatorId, :AppTypeId, :ModuleTypeId, :OperationTypeId,"
			+ " :OperationTime, :AdditionalDesc, :ModItemId, :ModTableTypeId, :ValBeforeTxt, :ValAfterTxt, :ValChangeTypeIdTxt,"
			+ " :ValBeforeNum, :ValAfterNum, :ValChangeTypeIdNum)";

	private final AppLogger logger;
	private volatile DocumentHeader operator;
	private DocumentHeader pos;
	private ApplicationType appType = ApplicationTypes.PC_POS;
	private MonitoringApplication application;

	public MonitoringService(final AppLogger logger)
	{
		this.logger = logger;
	}

	/**
	 * Registers this till with the monitoring module: the application type of the edition (PcPos for
	 * the shop edition), the program's operation, table and value-change types and the dispenser
	 * operations; every known type is then kept in types, which the cashier's login hands on.
	 */
	public MonitoringApplication start(final String edition, final int posNumber, final MonitoringTypes types) throws MonitoringException
	{
		for (ApplicationType type : DefaultModules.getApplicationTypes())
			if (type.equals(edition))
				appType = type;
		pos = new DocumentHeader(posNumber);
		ArrayList<ParameterDefinition> defined = new ArrayList<>(Arrays.asList(DefaultModules.getApplicationTypes()));
		defined.add(DefaultModules.UNKNOWN_MODULE);
		defined.addAll(Arrays.asList(new DispenserOperations().getTypes()));
		application = MonitoringFactory.createApplication(this, appType, new BarcodeFormatTableDefinitions(), new FormatOperationDefinitions(),
				defined.toArray(new ParameterDefinition[0]), types, new CardFormatDefinitions(), logger);
		types.setTypes(application.getTypes());
		return application;
	}

	public void setOperator(final DocumentHeader operatorId)
	{
		if (operatorId == null || operatorId.isEmpty())
			throw new IllegalArgumentException("Brak identyfikatora operatora");
		operator = operatorId;
		logger.log(Level.FINE, "Monitoring: operator " + operatorId);
	}

	/** The operator the operations are reported under, or null before a login. */
	public DocumentHeader getOperator()
	{
		return operator;
	}

	/**
	 * Writes an operation of this till made by the current operator to the journal, in the
	 * connection's transaction: the item of the table that it changed and its value changes.
	 */
	public void record(final DbConnection con, final ParameterDefinition operationType, final DocumentHeader item,
			final ParameterDefinition table, final String desc, final ChangeSet changes) throws MonitoringException, ImportException
	{
		Operation operation = MonitoringFactory.createOperationWithChanges(pos, operator, appType, DefaultModules.UNKNOWN_MODULE, item, table,
				operationType, desc, changes);
		int id = DbQuery.selectRow(con, "select nextval('MonOperationSeq') as Id", DbQuery.newParamList(), null, false).getInteger("Id");
		for (ArrayList params : ((OperationImpl) operation).journalRows(id))
			DbQuery.execute(con, JOURNAL_INSERT, params, "", false);
		logger.log(Level.FINE, "Monitoring: " + operationType + " " + item);
	}

	/** The operations of the journal, oldest first, their types looked up by the configured monitor. */
	public static Operation[] readJournal(final DbConnection con) throws MonitoringException
	{
		RecordCursor rows = DbQuery.query(con, "select * from MonOperation order by RowId", DbQuery.newParamList(), null, false);
		Operation[] operations = MonitoringFactory.convertRecords(rows, new DocumentIndex(), MonitoringFactory.monitor);
		Arrays.sort(operations, Comparator.comparing(Operation::getOperationTime));
		return operations;
	}

	/** Shows the operations journal of the local database: each operation with its changes (main-window menu). */
	static void showJournal(final java.awt.Window owner)
	{
		StringBuilder text = new StringBuilder();
		try {
			for (Operation operation : readJournal(AppLauncher.localDatabase())) {
				text.append(operation.getOperationTime().format()).append("  operator ").append(operation.getOperatorId()).append("  ")
						.append(operation.getOperationType() == null ? "?" : operation.getOperationType().describe(null)).append("  ")
						.append(operation.getModItemId() == null ? "" : operation.getModItemId()).append('\n');
				for (Object item : operation.getChangeSet().getEntries()) {
					ChangeEntry change = (ChangeEntry) item;
					text.append("    ").append(change.getChangeType() == null ? "?" : change.getChangeType().describe(null)).append(": ")
							.append(change.getOldValue()).append(" -> ").append(change.getNewValue()).append('\n');
				}
			}
		} catch (MonitoringException e) {
			AppLauncher.showError("Dziennik operacji", e.getMessage());
			return;
		}
		JTextArea area = new JTextArea(text.toString(), 20, 80);
		area.setEditable(false);
		JOptionPane.showMessageDialog(owner, new JScrollPane(area), "Dziennik operacji", JOptionPane.INFORMATION_MESSAGE);
	}
}
