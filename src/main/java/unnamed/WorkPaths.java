package unnamed;

import java.io.File;

/**
 * The folders of the running program: the work folder ([Application] WorkDirectory, the working
 * folder when missing) where the services keep their files.
 */
public class WorkPaths {

	private final String workDir;

	public WorkPaths(DeviceDescriptor config) {
		String dir = new File(config.getString("Application", "WorkDirectory", ".")).getAbsolutePath();
		this.workDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/** The work folder, ending with a separator. */
	public String getWorkDir() {
		return workDir;
	}
}
