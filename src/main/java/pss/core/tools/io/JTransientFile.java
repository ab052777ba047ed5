/*
 * A File whose name holds its expiry time. hasExpired reads the part before the first dot as epoch
 * milliseconds and rejects names without a dot or with an unparseable prefix.
 */
package pss.core.tools.io;

import java.io.File;

import pss.core.tools.JExpirable;

public class JTransientFile extends File implements JExpirable
{
	public JTransientFile(String filePath)
	{
		super(filePath);
	}

	public boolean hasExpired() throws JInvalidTransientFileException
	{
		String name;
		int pointPos;
		final String timestamp;
		final long expirationMillis;
		name = getName();
		pointPos = name.indexOf('.');
		if(pointPos==-1)
			throw new JInvalidTransientFileException(this);
		timestamp = name.substring(0, pointPos);
		try
		{
			// parseLong also accepts a leading sign, so -5.tmp parses and counts as expired.
			expirationMillis = Long.parseLong(timestamp);
		}
		catch(NumberFormatException e)
		{
			throw new JInvalidTransientFileException(this);
		}
		// The comparison uses >=, so a file counts as expired at its exact millisecond.
		return System.currentTimeMillis() >= expirationMillis;
	}
}
