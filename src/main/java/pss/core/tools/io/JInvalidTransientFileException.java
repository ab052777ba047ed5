/*
 * Thrown when a transient file's name cannot be read as an expiration time.
 */
package pss.core.tools.io;

public class JInvalidTransientFileException extends JTransientFileSystemException
{
	public JInvalidTransientFileException(JTransientFile transientFile)
	{
		super("Unrecognizable object "+transientFile.getName());
	}	
}
