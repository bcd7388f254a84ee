package unnamed;

/**
 * Holds the thread that calls block until another thread calls release.
 */
public interface ThreadBlocker {

	void block() throws LockException;

	void release();
}
