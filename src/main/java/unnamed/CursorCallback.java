package unnamed;

/**
 * Row mapper of a cursor query.
 */
public interface CursorCallback extends RowMapper {
}
