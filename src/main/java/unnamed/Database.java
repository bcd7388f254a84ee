package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComboBox;

import pl.com.galnolix.pos72db.ExtensionModule;
import pl.com.galnolix.pos72db.FilterOperator;

/**
 * A view of the program's database: the queries the delivery tracking reads and writes through,
 * and the state of a list shown from it (a date filter and an option box) that its listeners
 * change before asking for a refresh.
 */
public abstract class Database {

	/** Date filter of the list. */
	final DateFilter filter = new DateFilter();
	/** The period the filter bounds are taken from. */
	final DateRange dateRange = new DateRange();
	/** Options of the list; the first one is the default view. */
	JComboBox optionCombo = new JComboBox();
	boolean firstOptionSelected = true;

	/** Reads the list again with the current filter. */
	public abstract void refresh();

	/** Shows the list again for the current option. */
	public abstract void refreshView();

	public abstract RecordCursor queryOperators(boolean activeOnly) throws DatabaseException;

	public abstract DataRow getOperator(DocumentHeader operatorId) throws DatabaseException;

	public abstract DataRow getOperatorByExternalId(String externalId) throws DatabaseException;

	public abstract String getExtensionValue(DocumentHeader id, ExtensionModule module, String name) throws DatabaseException;

	public abstract void setExtensionValue(DocumentHeader id, ExtensionModule module, String name, String value)
			throws DatabaseException;

	/** Delivery orders changed since the given time. */
	public abstract RecordCursor queryDeliveryOrders(DateTime since) throws DatabaseException;

	public abstract DataRow findLinkedDocument(int docClass, int docId, int linkedClass, Integer posId, int receiptId)
			throws DatabaseException;

	public abstract DataRow getDocument(DocumentHeader documentId) throws DatabaseException;

	/** Text describing a document line's product, or null. */
	public abstract String getItemDetails(Integer receiptId, Integer posId, Integer itemId, int detailType)
			throws DatabaseException;

	public abstract DataRow getCustomer(DocumentHeader customerId, boolean withDetails) throws DatabaseException;

	/** Key levels of the document imported under the external id, or null. */
	public abstract int[] findDocument(String externalId, int documentType) throws DatabaseException;

	/** Stores attribute values (by attribute type) of a document. */
	public abstract void updateDocumentAttributes(DocumentHeader documentId, HashMap<Integer, String> attributes,
			DateTime changed) throws DatabaseException;

	public abstract void setParameter(String name, String value) throws DatabaseException;

	/** The stored value of a parameter (as setParameter keeps it). */
	public abstract String getParameter(String name) throws DatabaseException;

	/** The last days up to the end of today. */
	static class DateRange {
		private Date from;
		private Date to;

		void setPeriod(int days) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			to = new Date(calendar.getTimeInMillis() - 1);
			calendar.add(Calendar.DAY_OF_MONTH, -days);
			from = calendar.getTime();
		}

		Date getFrom() {
			return from;
		}

		Date getTo() {
			return to;
		}
	}

	/** A date column's condition: an operator and the bounds taken from a range. */
	static class DateFilter {
		private FilterOperator operator;
		private Date lowerBound;
		private Date upperBound;

		void setOperator(FilterOperator operator) {
			this.operator = operator;
		}

		void setLowerBound(DateRange range) {
			lowerBound = range.getFrom();
		}

		void setUpperBound(DateRange range) {
			upperBound = range.getTo();
		}

		FilterOperator getOperator() {
			return operator;
		}
	}
}
