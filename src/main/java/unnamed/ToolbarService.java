package unnamed;

/**
 * The sale screen's toolbar, where a loyalty system puts its buttons.
 */
public interface ToolbarService {
}
