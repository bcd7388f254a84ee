/*
 * Logging helpers shared by the server tasks. They skip logging when the logger is null. LogUtil
 * also holds the no-connection text that the tasks compare exception messages against.
 */
package pl.com.galnolix.petrol.client;

import java.util.logging.Level;

import unnamed.AppLogger;

class LogUtil {

    static String NO_CONNECTION_MESSAGE = "Brak łączności z Petrol Server'em";

    static void logWithException(AppLogger labelLog, Level lvl, String message, Exception e) {
        if (labelLog != null) {
            labelLog.log(lvl, message, e);
        }
    }

    static void log(AppLogger labelLog, Level lvl, String message) {
        if (labelLog != null) {
            labelLog.log(lvl, message);
        }
    }
}
