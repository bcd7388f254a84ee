package unnamed;

/**
 * Pomocnik interfejsu dawany modułom przez okno główne.
 */
public interface UiHelper {
}
