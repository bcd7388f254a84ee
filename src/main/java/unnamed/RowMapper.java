package unnamed;

/**
 * Turns each result row into the row a query returns. buildColumns gets the columns of the result
 * and names the output columns; mapRow gets one result row as an array indexed by the result
 * columns and returns the output array indexed by the output columns.
 */
public interface RowMapper {

	ColumnSet buildColumns(ColumnSet set);

	Object[] mapRow(ColumnSet columns, Object[] source);
}
