package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A worker thread of the shift service: runs the queued tasks (e.g. sending shift changes) one
 * after another until stopped. A failing task is logged and the next one runs.
 */
public class Dispatcher {

	private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private final Thread thread;
	private volatile boolean running = true;

	public Dispatcher(String name) {
		thread = new Thread(this::work, name);
		thread.setDaemon(true);
		thread.start();
	}

	public void dispatch(Runnable task) {
		tasks.add(task);
	}

	private void work() {
		while (running) {
			try {
				tasks.take().run();
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				Logger.getLogger(Dispatcher.class.getName()).log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	/** Stops the thread; tasks still queued are dropped. */
	public void stop() {
		running = false;
		thread.interrupt();
	}
}
