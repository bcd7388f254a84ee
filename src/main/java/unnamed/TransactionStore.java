package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * Folder of transactions that a loyalty server has not taken yet: one XML file per transaction in
 * &lt;dataDir&gt;/&lt;system&gt;, failed ones moved to its "errors" subfolder. Subclasses write
 * the files and rebuild a record from its stored request.
 */
abstract class TransactionStore {
	private final File dir;
	private final File errorDir;
	protected final AppLogger logger;
	/** File each loaded transaction came from, by transaction id. */
	private final Map<String, File> files = new HashMap<>();

	protected TransactionStore(String dataDir, String system, AppLogger logger) {
		this.dir = new File(ThreadUtils.resolveDirectory(dataDir), system);
		this.errorDir = new File(dir, "errors");
		this.logger = logger;
		dir.mkdirs();
	}

	protected abstract TransactionEvent createRecord(String transactionId, XmlNode xml);

	/** Writes the transaction (with its attempt count) to the folder. */
	public abstract String save(TransactionEvent event);

	/**
	 * The stored transactions, oldest file first, with their attempt counts. A file that cannot be
	 * read is moved to the errors folder.
	 */
	synchronized List<TransactionEvent> load() {
		List<TransactionEvent> result = new ArrayList<>();
		File[] list = dir.listFiles((d, name) -> name.endsWith(".xml"));
		if (list == null)
			return result;
		Arrays.sort(list, Comparator.comparingLong(File::lastModified));
		for (File file : list) {
			try {
				XmlNode root = read(file);
				TransactionEvent event = createRecord(root.getChildText("TransactionId"), root.getChild("Transaction").getChildren()[0]);
				int attempts = Integer.parseInt(root.getChildText("TxErrorCounter"));
				for (int i = 0; i < attempts; i++)
					event.incrementAttempts();
				files.put(event.getId(), file);
				result.add(event);
			} catch (Exception e) {
				logger.log(Level.WARNING, "Nieczytelny plik transakcji: " + file.getName(), e);
				moveToErrors(file);
			}
		}
		return result;
	}

	/** Deletes a transaction the server has taken. */
	synchronized void remove(TransactionEvent event) {
		File file = files.remove(event.getId());
		if (file != null)
			file.delete();
	}

	/** Moves a transaction that ran out of attempts to the errors folder. */
	synchronized void reject(TransactionEvent event) {
		File file = files.remove(event.getId());
		if (file != null)
			moveToErrors(file);
	}

	private void moveToErrors(File file) {
		errorDir.mkdirs();
		File target = new File(errorDir, file.getName());
		target.delete();
		file.renameTo(target);
	}

	private static XmlNode read(File file) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		XmlHandler handler = new XmlHandlerFactory().create();
		reader.setContentHandler(handler);
		reader.setErrorHandler(handler);
		reader.parse(file.toURI().toString());
		return handler.getDocument();
	}
}
