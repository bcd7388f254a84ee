package unnamed;

/**
 * Stan interfejsu tworzony przez okno główne przy pierwszym odczycie.
 */
class DefaultUiState implements UiState {
}
