package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Makes AppLoggers. All of them hang below one root logger ("app"), which writes to the console
 * until a log file is attached to it; a child ("app.PKO") writes through its parent's handlers,
 * its short name shown in each line.
 */
public class LoggerFactory {

	static final String ROOT_NAME = "app";
	static final int FILE_LIMIT = 2 * 1024 * 1024;
	static final int FILE_COUNT = 10;

	private static final AppLogger ROOT = new AppLogger(Logger.getLogger(ROOT_NAME));

	private LoggerFactory() {
	}

	/** The application's root logger. */
	public static AppLogger getRootLogger() {
		return ROOT;
	}

	/** The application's logger (the root one). */
	public static AppLogger getLogger() {
		return ROOT;
	}

	/** A logger named "name" below parent; an empty name gives parent itself. */
	public static AppLogger getLogger(String name, AppLogger parent) {
		if (name == null || name.isEmpty()) {
			return parent != null ? parent : ROOT;
		}
		String parentName = parent != null ? parent.getName() : ROOT_NAME;
		return new AppLogger(Logger.getLogger(parentName + "." + name));
	}

	/**
	 * A logger with its own files "name_N.log" in the given folder; its lines also reach the root
	 * logger. Without a folder, or when the file cannot be opened, it writes through the root only.
	 */
	public static AppLogger createLogger(String name, String logDirectory) {
		AppLogger result = getLogger(name, ROOT);
		// A second call for the same name reuses the file already attached.
		if (logDirectory != null && !logDirectory.isEmpty() && result.getLogger().getHandlers().length == 0) {
			File folder = new File(logDirectory);
			folder.mkdirs();
			try {
				result.getLogger().addHandler(fileHandler(new File(folder, name + "_%g.log").getPath(), FILE_LIMIT, FILE_COUNT, Level.ALL));
			} catch (IOException e) {
				ROOT.log(Level.WARNING, "Nie można otworzyć pliku logu " + name + " w " + folder.getAbsolutePath(), e);
			}
		}
		return result;
	}

	/**
	 * A logger that writes to rotating files filePrefix + "N.log" (limit bytes each, count files),
	 * from the given level up.
	 */
	public static AppLogger createFileLogger(String loggerName, String filePrefix, int limit, int count, Level level)
			throws LoggerException {
		Logger logger = Logger.getLogger(loggerName);
		if (logger.getHandlers().length > 0) {
			return new AppLogger(logger);
		}
		try {
			logger.addHandler(fileHandler(filePrefix + "%g.log", limit, count, level));
		} catch (IOException | RuntimeException e) {
			throw new LoggerException("Nie można utworzyć pliku logu " + filePrefix, e);
		}
		logger.setLevel(level);
		logger.setUseParentHandlers(false);
		return new AppLogger(logger);
	}

	static FileHandler fileHandler(String pattern, int limit, int count, Level level) throws IOException {
		FileHandler handler = new FileHandler(pattern, limit, count, true);
		handler.setEncoding("UTF-8");
		handler.setLevel(level);
		handler.setFormatter(new LineFormatter());
		return handler;
	}

	/** "2024-05-01 12:00:00.000 INFO [PKO] message", then the stack trace if any. */
	static final class LineFormatter extends Formatter {

		private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
				.withZone(ZoneId.systemDefault());

		@Override
		public String format(LogRecord record) {
			StringBuilder line = new StringBuilder();
			line.append(TIME.format(Instant.ofEpochMilli(record.getMillis())));
			line.append(' ').append(record.getLevel().getName());
			String name = record.getLoggerName();
			if (name != null && !name.equals(ROOT_NAME)) {
				line.append(" [").append(name.substring(name.lastIndexOf('.') + 1)).append(']');
			}
			line.append(' ').append(formatMessage(record)).append(System.lineSeparator());
			if (record.getThrown() != null) {
				StringWriter trace = new StringWriter();
				record.getThrown().printStackTrace(new PrintWriter(trace));
				line.append(trace);
			}
			return line.toString();
		}
	}
}
