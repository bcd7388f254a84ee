package unnamed;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Read access to one record by field name; DataRow is the implementation.
 */
public interface DataRecord {

	boolean hasField(String name);

	Object getObject(String name);

	String getString(String name);

	Integer getInt(String name);

	Integer getInteger(String name);

	BigDecimal getDecimal(String name);

	BigDecimal getNumber(String name);

	BigDecimal getValue(String name);

	Boolean getBoolean(String name);

	Date getDate(String name);

	Timestamp getDateTime(String name);

	Date getDateValue(String name);
}
