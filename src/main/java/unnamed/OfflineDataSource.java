package unnamed;

/**
 * Where the offline manager reads the service's current number and date; a null date (or an
 * empty number) means the service is offline.
 */
public interface OfflineDataSource {

	DateTime getCurrentDate();

	String getCurrentNumber();
}
