package com.obvivio.common.xml.schema;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands out escaped NCNames that are distinct from those it gave before, adding a number when a
 * name is taken.
 */
public class NCNameStringPool
{
	private final Set used = new HashSet( );

	public String getDistinct( String name )
	{
		String base = NCName.escapeNCName( name );
		String result = base;
		for ( int i = 1; !used.add( result ); i++ )
			result = base + i;
		return result;
	}
}
