/*
 * Forwards log listener calls to an AppLogger with no null check, so the logger passed in must be
 * non-null or the first write throws NullPointerException. beginSection logs the title and keeps
 * it as a bracketed prefix for logInSection. Lifecycle callbacks are ignored and cancellation is
 * never reported.
 */
package unnamed;

import java.util.logging.Level;

public class PrefixedLogAdapter implements LogListener {

    private final AppLogger logger;
    /**
     * Stays "[]" until beginSection; after beginSection("A"), logInSection("b") writes "[A] b".
     */
    private String prefix = "[]";

    PrefixedLogAdapter(AppLogger logger) {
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
        logger.log(Level.INFO, message);
    }

    @Override
    public void logInSection(String message) {
        logger.log(Level.INFO, prefix + " " + message);
    }

    @Override
    public void log(LogSeverity severity, String message) {
        // ERROR is written as SEVERE; a severity outside these three cases logs nothing.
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

    @Override
    public boolean isCancelled() {
        return false;
    }
}
