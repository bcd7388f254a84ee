package unnamed;

import java.util.ArrayList;

/**
 * Folds runs of consecutive result rows into one output row: a new run starts where isChanged is
 * true against the row before, and mapPatternRows gets the run's row arrays.
 */
public interface ParamRowMapper {

	ColumnSet buildColumns(ColumnSet set);

	boolean isChanged(ColumnSet columns, Object[] row, Object[] prevRow);

	Object[] mapPatternRows(ColumnSet columns, ArrayList records);
}
