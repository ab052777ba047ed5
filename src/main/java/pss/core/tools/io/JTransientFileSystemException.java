package pss.core.tools.io;

import pss.core.tools.JExcepcion;

public class JTransientFileSystemException extends JExcepcion
{

	public JTransientFileSystemException(String string, Throwable excep)
	{
		super("19823475" , string, excep);
	}	
	
	public JTransientFileSystemException(String string)
	{
		super("19823475" , string);
	}
}
