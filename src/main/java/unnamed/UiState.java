package unnamed;

/**
 * Stan interfejsu okna głównego.
 */
public interface UiState {
}
