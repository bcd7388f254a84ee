package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's logger: a java.util.logging.Logger that LoggerFactory names and gives handlers.
 * Loggers made from a parent (LoggerFactory.create and friends) write through the parent's
 * handlers, marked with their own short name.
 */
public class AppLogger {

	private final Logger logger;

	AppLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * A logger for a stand-alone tool window: it writes to "log/<class name>_N.log" under the
	 * working folder, or only to the console when that file cannot be opened.
	 */
	public AppLogger(Object owner) {
		String name = owner.getClass().getSimpleName();
		this.logger = Logger.getLogger(LoggerFactory.ROOT_NAME + "." + name);
		if (this.logger.getHandlers().length > 0) {
			return;
		}
		File folder = new File("log");
		folder.mkdirs();
		try {
			this.logger.addHandler(LoggerFactory.fileHandler(new File(folder, name + "_%g.log").getPath(),
					LoggerFactory.FILE_LIMIT, LoggerFactory.FILE_COUNT, Level.ALL));
		} catch (IOException e) {
			this.logger.log(Level.WARNING, "Nie można otworzyć pliku logu w folderze " + folder.getAbsolutePath(), e);
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public void log(Level level, String message) {
		logger.log(level, message);
	}

	public void log(Level level, String message, Throwable thrown) {
		logger.log(level, message, thrown);
	}

	public void write(Level level, String message) {
		logger.log(level, message);
	}

	public void logMessage(Level level, String message) {
		logger.log(level, message);
	}

	/** Logs the message with the exception's stack trace. */
	public void logException(Level level, String message, Throwable thrown) {
		logger.log(level, message, thrown);
	}

	String getName() {
		return logger.getName();
	}
}
