package unnamed;

/**
 * Printout templates a loyalty system prints with.
 */
public interface TemplateProvider {
}
