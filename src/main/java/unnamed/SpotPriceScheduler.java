/*
 * Runs the spot-price import task once a day at a configured time of day. The thread that calls
 * onStart stays blocked until onFinish or onError releases it. onError reruns the task at once, on
 * a new one-off executor if the scheduled one has already terminated.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.com.galnolix.ikw.main.ImporterApp;

public class SpotPriceScheduler implements RateImportListener {

  private Runnable task;
  private ScheduledExecutorService executor;
  private ThreadBlocker blocker = null;
  private long targetOffset; // Milliseconds from midnight

  public SpotPriceScheduler(String url, String fuelMap, AppLogger logger) {
    task = new ImportTaskFactory().createTask(url, fuelMap, logger);
    executor = Executors.newScheduledThreadPool(1);
    targetOffset = ImporterApp.getConfig().getSpotImportTime();
  }

  /**
   * Gives the delay until the next occurrence of targetOffset, today or tomorrow. For a 6:00
   * target (21,600,000 ms) at 8:00 (28,800,000 ms), the delay is -7,200,000, which becomes
   * 86,400,000 - 7,200,000 = 79,200,000 ms, that is 22 hours.
   */
  private long computeInitialDelay() {
    DateTime now = DateFormatter.now();
    DateTime startOfDay = ThreadUtils.toStartOfDay(now);
    long diff = now.toDate().getTime() - startOfDay.toDate().getTime();
    long delay = targetOffset - diff;
    if (delay < 0L) {
      delay = TimeUnit.DAYS.toMillis(1) - Math.abs(delay);
    }
    return delay;
  }

  @Override
  public void onStart() {
    blocker = new DefaultThreadBlocker();
    executor.scheduleAtFixedRate(task, computeInitialDelay(), TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS);
    try {
      blocker.block();
    } catch (LockException e) {
      ImporterApp.logError("Nie powiodło się zablokowanie wątku importera.", e);
    }
  }

  @Override
  public void onFinish() {
    // Shutdown also stops the daily run, since a scheduled executor by default drops periodic
    // tasks once shut down.
    executor.shutdown();
    if (blocker != null) {
      blocker.release();
      blocker = null;
    }
  }

  @Override
  public void onError() {
    if (executor.isTerminated()) {
      executor = Executors.newScheduledThreadPool(1);
      // Shutdown right after execute lets this single run finish and then ends the new executor.
      executor.execute(task);
      executor.shutdown();
    } else {
      if (blocker != null) {
        blocker.release();
        blocker = null;
      }
      executor.execute(task);
    }
  }
}
