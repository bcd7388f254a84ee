package unnamed;

/**
 * Row mapper of a single-record query.
 */
public interface RecordCallback extends RowMapper {
}
