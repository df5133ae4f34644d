/*
 * Defines the two permission outcomes, ALLOW and DENY, as fixed instances that register themselves
 * by numeric code and by name when created. getEnumItem turns a stored code or name back into the
 * shared instance and throws a localized security.UnknownPermissionType error for anything
 * unregistered. The lookup maps are declared before the constants so that they exist when the
 * constructors run.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaselessHashMap;

import java.util.HashMap;
import java.util.Map;

public final class PermissionType
{
	private static final Map codeToEnum = new HashMap();
	private static final Map nameToEnum = new CaselessHashMap();

	/**
	 * These codes are what PermissionCollection.Entry writes to streams, so changing them breaks
	 * reading data written earlier.
	 */
	public static final PermissionType ALLOW = new PermissionType( 1, "ALLOW" );
	public static final PermissionType DENY = new PermissionType( 2, "DENY" );

	private final int code;
	private final String name;

	private PermissionType(int code, String name)
	{
		this.code = code;
		this.name = name;
		PermissionType.codeToEnum.put( new Integer( code ), this );
		PermissionType.nameToEnum.put( name, this );
	}

	public static PermissionType getEnumItem(int code) throws LocalizedException
	{
		Object res = PermissionType.codeToEnum.get( new Integer( code ) );
		if ( res == null )
		{
			String error = "security.UnknownPermissionType";
			throw new LocalizedException(error, String.valueOf( code ) );
		}
		else
			return ( PermissionType ) res;
	}

	public static PermissionType getEnumItem(String name) throws LocalizedException
	{
		Object res = PermissionType.nameToEnum.get( name );
		if ( res == null )
		{
			String error = "security.UnknownPermissionType";
			throw new LocalizedException(error, name );
		}
		else
			return ( PermissionType ) res;
	}

	public int getCode()
	{
		return this.code;
	}

	public String getName()
	{
		return this.name;
	}

	public String toString()
	{
		return this.name;
	}
}
