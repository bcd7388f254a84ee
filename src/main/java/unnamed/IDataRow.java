package unnamed;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Read access to one row by field name, as record classes load themselves from it; DataRow is the
 * implementation.
 */
public interface IDataRow {

	boolean containsKey(String name);

	Object getObject(String name);

	String getString(String name);

	Integer getInt(String name);

	BigDecimal getBigDecimal(String name);

	Date getDate(String name);
}
