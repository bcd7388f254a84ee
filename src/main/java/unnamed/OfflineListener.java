package unnamed;

/**
 * Told when the loyalty service goes offline or back online; removed by its id.
 */
public interface OfflineListener {

	String getId();

	void onOfflineChanged(boolean offline);
}
