package unnamed;

/**
 * An import run of the importer program that failed.
 */
public class ImporterException extends Exception {
}
