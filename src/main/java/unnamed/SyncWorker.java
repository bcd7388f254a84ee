/*
 * Runs the engine's periodic sync loop on its own thread until stop is requested. Each cycle reads
 * the last local and remote sync times from database parameters and pushes operators until one
 * push succeeds. It then sends orders changed since the local time and fetches delivery status
 * using the remote time.
 */
package unnamed;

import java.util.logging.Level;

class SyncWorker implements Runnable {

    final SmartDeliveryTrackEngine engine;

    SyncWorker(SmartDeliveryTrackEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.logger != null) {
            engine.logger.log(Level.INFO, "TSDTEngine - start pracy");
        }

        // Starting at 0 makes the first cycle run at once. After that, a cycle starts only when
        // more than syncIntervalSeconds have passed since the previous one ended; with 30 s and an
        // end at T, not before T + 30000 ms.
        long lastRunTime = 0;

        do {
            if (System.currentTimeMillis() > lastRunTime + (1000L * engine.syncIntervalSeconds)) {
                try {

                    boolean dokWry = true;

                    // Taken before syncOrders runs, so changes made during the run are no older
                    // than the stored time and are picked up again on the next cycle.
                    DateTime currentTime = DateFormatter.now();
                    // A missing, empty or unparseable parameter leaves the 1900-01-01 default, so
                    // the corresponding query starts from that early date.
                    DateTime lastLocalTime = DateFormatter.of(1900, 1, 1);
                    DateTime lastRemoteTime = DateFormatter.of(1900, 1, 1);
                    try {
                        String tim = engine.database.getParameter("TSDTLocalLastTime");
                        if (tim.length() > 0) {
                            lastLocalTime = DateFormatter.parse(tim);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String tim = engine.database.getParameter("TSDTRemoteLastTime");
                        if (tim.length() > 0) {
                            lastRemoteTime = DateFormatter.parse(tim);
                        }
                    } catch (Exception e) {
                    }

                    if (engine.firstRun) {
                        try {
                            EmployeeSyncResponse response = engine.syncOperators();
                            if (response.getSuccess()) {
                                engine.firstRun = false;
                            }
                        } catch (Exception e) {
                            engine.logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
                        }
                    }

                    try {
                        engine.syncOrders(lastLocalTime);
                    } catch (Exception e) {
                        // A failed order sync keeps the old TSDTLocalLastTime, so the next cycle
                        // queries from the same point again.
                        dokWry = false;
                        engine.logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
                    }

                    if (dokWry) {
                        engine.database.setParameter("TSDTLocalLastTime", currentTime.serialize());
                    }

                    try {
                        engine.syncDeliveryStatus(currentTime, lastRemoteTime);
                    } catch (Exception e) {
                        engine.logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
                    }

                } catch (Throwable e) {
                    if (engine.logger != null) {
                        engine.logger.log(Level.SEVERE, "TSDTEngine - " + e.getMessage(), e);
                    }
                }

                lastRunTime = System.currentTimeMillis();
            } else {
                try {
                    // pauza na 150ms
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                }
            }
        } while (!engine.stopRequested);
        if (engine.logger != null) {
            engine.logger.log(Level.INFO, "TSDTEngine - koniec pracy");
        }
    }

}
