package pss.core.tools.jnidisp;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A C pointer, kept in peer. Loading this class loads the dispatcher library once: from
 * libjnidisp.so next to this class on the classpath (where the build puts it), else from
 * java.library.path.
 */
public class CPtr {

	static {
		try (InputStream library = CPtr.class.getResourceAsStream("libjnidisp.so")) {
			if (library == null) {
				// The name maps to the platform's file name, e.g. libjnidisp.so on Linux, looked
				// up along java.library.path.
				System.loadLibrary("jnidisp");
			} else {
				// System.load needs a file path, and a classpath resource may sit inside a jar, so
				// it is copied out first.
				File file = File.createTempFile("libjnidisp", ".so");
				// Registered before the copy, so the file is also removed at exit when the copy
				// fails.
				file.deleteOnExit();
				Files.copy(library, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				System.load(file.getAbsolutePath());
			}
		} catch (java.io.IOException e) {
			// After a failed load every later use of this class throws NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * A long holds a 64-bit address.
	 */
	protected long peer;
}
