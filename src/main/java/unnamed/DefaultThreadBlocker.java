package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * A ThreadBlocker that lets its blocked threads go once, at the first release; an interrupted
 * wait ends with LockException.
 */
public class DefaultThreadBlocker implements ThreadBlocker {

	private final CountDownLatch released = new CountDownLatch(1);

	@Override
	public void block() throws LockException {
		try {
			released.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new LockException();
		}
	}

	@Override
	public void release() {
		released.countDown();
	}
}
