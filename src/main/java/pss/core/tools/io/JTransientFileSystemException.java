/*
 * Base exception for transient file errors; both constructors pass the same fixed code to
 * JExcepcion.
 */
package pss.core.tools.io;

import pss.core.tools.JExcepcion;

public class JTransientFileSystemException extends JExcepcion
{

	public JTransientFileSystemException(String message, Throwable cause)
	{
		super("19823475" , message, cause);
	}	
	
	public JTransientFileSystemException(String message)
	{
		super("19823475" , message);
	}
}
