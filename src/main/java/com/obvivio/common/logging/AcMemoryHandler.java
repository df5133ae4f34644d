package com.obvivio.common.logging;

import java.util.logging.LogManager;
import java.util.logging.MemoryHandler;

/**
 * A MemoryHandler configured from the logging properties, as MemoryHandler is, that
 * can tell the class of the handler it pushes its records to.
 */
public class AcMemoryHandler extends MemoryHandler
{
	/** The target handler's class, from the same &lt;class&gt;.target property that MemoryHandler reads. */
	private final String targetClassName = LogManager.getLogManager( ).getProperty( getClass( ).getName( ) + ".target" );

	public boolean outputIsInstanceOf( Class<?> type )
	{
		try
		{
			return type.isAssignableFrom( ClassLoader.getSystemClassLoader( ).loadClass( targetClassName ) );
		}
		catch ( ClassNotFoundException e )
		{
			return false;
		}
	}
}
