package unnamed;

/**
 * The model of one field of the passenger form (airline, airport, passenger type).
 */
public interface FormField {
}
