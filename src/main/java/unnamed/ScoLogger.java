/*
 * Forwards progress text to the application logger, ignores the lifecycle callbacks, and never
 * reports cancellation. A prefix given to setPrefix is logged once and then prepended in brackets
 * to each logWithPrefix message.
 */
package unnamed;

import java.util.logging.Level;

public class ScoLogger implements ProgressListener {
    private final AppLogger logger;
    private String prefix = "[]";

    ScoLogger(AppLogger pLogger) {
        logger = pLogger;
    }

    @Override
    public void onStateChanged(LogEntry pType) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onHeader(LogHeader pHeader, int pSize, String pPrefix) {

    }

    @Override
    public void setPrefix(String pPrefix) {
        // Until setPrefix runs the prefix is "[]", so logWithPrefix("x") logs "[] x"; after
        // setPrefix("A") it logs "[A] x".
        prefix = "[" + pPrefix + "]";
        if (logger != null)
            logger.log(Level.INFO, pPrefix);
    }

    @Override
    public void logWithPrefix(String pMsg) {
        if (logger != null)
            logger.log(Level.INFO, prefix + " " + pMsg);
    }

    @Override
    public void onMessage(MessageType pType, String pMsg) {
        if (logger != null) {
            // ERROR is logged as SEVERE, and any other message type is dropped. With a null logger
            // nothing is written.
            switch (pType) {
            case INFO:
                logger.log(Level.INFO, pMsg);
                break;
            case ERROR:
                logger.log(Level.SEVERE, pMsg);
                break;
            case WARNING:
                logger.log(Level.WARNING, pMsg);
                break;
            }
        }

    }


}
