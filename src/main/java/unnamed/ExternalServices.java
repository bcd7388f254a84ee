package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Services outside the till: the archive of printouts (getArchive), a folder set in [Invoice] ArchiveFolder. */
public final class ExternalServices {

	private static final ExternalServices INSTANCE = new ExternalServices();

	public static ExternalServices getInstance() {
		return INSTANCE;
	}

	public Archive getArchive() {
		return new Archive(new File(AppLauncher.getConfig().getString("Invoice", "ArchiveFolder", "archive")));
	}

	/** Keeps a copy of a printout under its till and document number. */
	public static final class Archive {
		private final File folder;

		Archive(File folder) {
			this.folder = folder;
		}

		public void store(String file, int posId, int documentId) throws IOException {
			if (file == null)
				return;
			folder.mkdirs();
			Files.copy(new File(file).toPath(), new File(folder, posId + "_" + documentId + ".txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
