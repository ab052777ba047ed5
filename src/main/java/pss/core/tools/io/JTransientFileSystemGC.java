package pss.core.tools.io;

import pss.core.tools.JGarbageCollector;
import pss.core.tools.PssLogger;

/**
 * Elimina los archivos del directorio raiz asociado (y de sus subdirectorios)
 * cuyo nombre es (timestamp de expiracion en ms).* y que ya expiraron.
 * Los archivos que no cumplan con ese formato se logearan.
 */
public class JTransientFileSystemGC extends JGarbageCollector
{
	public JTransientFileSystemGC(JTransientFileSystem transientFileSystem)
	{
		super(transientFileSystem);
	}

	protected void collect()
	{
		try
		{
			collectDirectory(((JTransientFileSystem)getCollectableObject()).getRootDirectory());
		}
		catch(SecurityException ex)
		{
			//in this case, nothing can be done
		}
	}

	private void collectDirectory(String dirName)throws SecurityException
	{
		JTransientFile currentDirectory;

		currentDirectory = new JTransientFile(dirName);
		if (!currentDirectory.exists()) return;
		String[] list = currentDirectory.list();
		// list() returns null if this is not a directory or cannot be read.
		if (list == null) return;
		for (int i = 0; i < list.length; i++)
		{
			String fileName = list[i];
			JTransientFile currentFile = new JTransientFile(dirName + '/' + fileName);
			if (currentFile.isFile())
			{
				try
				{
					if (currentFile.hasExpired())
					{
						try
						{
							// A failed delete is ignored; the file stays on disk.
							currentFile.delete();
						}
						catch (Exception e){}
					}
				}
				catch (JInvalidTransientFileException e)
				{
					// Badly named files are kept and only logged at debug level.
					PssLogger.logDebug(e);
				}

			}
			else if (currentFile.isDirectory())
			{
				// Recursion depth follows directory depth; directories themselves are never
				// deleted.
				collectDirectory(currentFile.getAbsolutePath());
			}
		}
	}//de collectDirectory(String)
}//de class JTransientFileSystemGC
