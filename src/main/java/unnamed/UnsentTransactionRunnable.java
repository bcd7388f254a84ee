package unnamed;

import java.util.logging.Level;

/**
 * Resend loop of a loyalty system: every delay it hands each stored transaction to the sender;
 * a sent one is deleted, a refused one counts an attempt and, after maxAttempts, goes to the
 * store's errors folder.
 */
class UnsentTransactionRunnable implements Runnable {
	private final int delayMs;
	private final int maxAttempts;
	private final TransactionStore store;
	private final TransactionEventListener sender;
	private final boolean online;
	private final AppLogger logger;

	UnsentTransactionRunnable(int delayMs, int maxAttempts, TransactionStore store, TransactionEventListener sender,
			boolean online, AppLogger logger, LoyaltyService loyaltyService) {
		this.delayMs = delayMs;
		this.maxAttempts = maxAttempts;
		this.store = store;
		this.sender = sender;
		this.online = online;
		this.logger = logger;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				return;
			}
			// Without a configured sender the transactions stay stored.
			if (sender != null)
				resend();
		}
	}

	/** One pass over the stored transactions. */
	void resend() {
		for (TransactionEvent event : store.load()) {
			try {
				sender.onTransactionEvent(event, online);
				store.remove(event);
			} catch (TransactionException2 e) {
				event.incrementAttempts();
				if (event.getAttempts() >= maxAttempts) {
					logger.log(Level.WARNING, "Transakcja " + event.getId() + " odrzucona po " + event.getAttempts() + " probach");
					store.reject(event);
				} else {
					store.save(event);
				}
			}
		}
	}
}
