package unnamed;

/**
 * Pomocnik interfejsu okna głównego.
 */
class DefaultUiHelper implements UiHelper {
}
