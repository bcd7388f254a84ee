/*
 * Forwards log listener calls to an AppLogger and skips every write when the logger is null.
 * beginSection logs the section title and keeps it as a bracketed prefix for later logInSection
 * messages. Severities map INFO to INFO, ERROR to SEVERE and WARNING to WARNING; other values are
 * dropped. Entry, start, finish and header callbacks do nothing, and it never reports
 * cancellation.
 */
package unnamed;

import java.util.logging.Level;

public class NullSafeLogAdapter implements LogListener {

    private final AppLogger logger;
    /**
     * Stays "[]" until the first beginSection. For example, beginSection("Sync") then
     * logInSection("ok") logs "[Sync] ok". The prefix is updated even when the logger is null.
     */
    private String prefix = "[]";

    NullSafeLogAdapter(AppLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onEntry(LogEntry entry) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onHeader(LogHeader header, int index, String size)
    {
    }

    @Override
    public void beginSection(String message) {
        prefix = "[" + message + "]";

        if (logger != null) {
            logger.log(Level.INFO, message);
        }
    }

    @Override
    public void logInSection(String message) {
        if (logger != null) {
            logger.log(Level.INFO, prefix + " " + message);
        }
    }

    @Override
    public void log(LogSeverity severity, String message) {
        if (logger != null) {
            switch (severity) {
                case INFO:
                    logger.log(Level.INFO, message);
                    break;
                case ERROR:
                    logger.log(Level.SEVERE, message);
                    break;
                case WARNING:
                    logger.log(Level.WARNING, message);
                    break;
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
