package pss.core.tools.io;

/**
 * A folder whose files are named after the time (in ms) they expire.
 */
public class JTransientFileSystem {

	/**
	 * Stored as given; nothing here checks that the folder exists.
	 */
	private final String rootDirectory;

	public JTransientFileSystem(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	public String getRootDirectory() {
		return rootDirectory;
	}
}
