/*
 * Holds an immutable list of access-control entries, each tying an entity name and a permission
 * code to ALLOW or DENY. grantPermission, denyPermission and clearPermission never change the
 * receiver. Each copies the list without any entry for the same entity and permission, compared
 * without case, and returns a new collection; grant and deny also append the new entry.
 * checkPermission resolves a security token first against its holder and then against its
 * memberships. Collections round-trip through the binary stream format as a count followed by
 * entries, and can also be rendered as XML.
 */
package com.prilelin.repository;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FilteredIterator;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.security.ISecurityToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PermissionCollection implements XMLSerializable
{
	/**
	 * Permission codes stored in entries; matching elsewhere ignores case, so r matches PERM_READ.
	 */
	public static final String PERM_READ = "R";
	public static final String PERM_GRANT = "G";
	public static final String PERM_WRITE = "W";
	public static final String PERM_EXECUTE = "E";
	public static final String PERM_DELETE = "D";
	public static final String PERM_VISIBLE = "V";
	public static final String PERM_TRUSTED_EXECUTE = "T";

	private final List entries;

	public static final class Entry implements XMLSerializable
	{
		private final String entity;
		private final PermissionType type;
		private final String permission;

		public Entry(String entity, PermissionType type, String permission )
		{
			this.entity = entity;
			this.type = type;
			this.permission = permission;
		}

		/**
		 * Reads the fields in the order write emits them (entity, type code, permission); an
		 * unknown type code surfaces as an IOException carrying the localized message.
		 */
		public Entry(InputStreamEx in) throws IOException
		{
			try
			{
				this.entity = in.readString();
				this.type = PermissionType.getEnumItem( in.readInt() );
				this.permission = in.readString();
			}
			catch ( LocalizedException e )
			{
				throw new IOException( e.getMessage() );	// convert into IOException
			}
		}

		public String getEntityName()
		{
			return this.entity;
		}

		public PermissionType getPermissionType()
		{
			return this.type;
		}

		public String getPermission()
		{
			return this.permission;
		}

		public void write(OutputStreamEx out) throws IOException
		{
			out.writeString( this.entity );
			out.writeInt( this.type.getCode() );
			out.writeString( this.permission );
		}

        public void xmlSerialize( XMLSerializer out )
        {
			out.startElement( "Entry" );
			out.addAttribute( "entity", this.entity );
			out.addAttribute( "type", this.type.getName() );
			out.addAttribute( "permission", this.permission );
			out.endElement();
        }						
                                         
		public String toString()
		{
			return XMLUtil.indentingToString( this );
		}
	}

	public PermissionCollection()
	{
		// Shares the immutable empty list; every mutator builds a fresh list, so nothing is ever
		// added to this one.
		this.entries = Collections.EMPTY_LIST;
	}

	public PermissionCollection(InputStreamEx in) throws IOException
	{
		List temp = new ArrayList();

		// The stream starts with the entry count, as written by write; a count of zero or less
		// yields an empty collection.
		int n = in.readInt();
		for ( int i = 0; i < n; i++ )
		{
			temp.add( new Entry( in ) );
		}

		this.entries = Collections.unmodifiableList( temp );
	}

	private PermissionCollection(List entries )
	{
		this.entries = Collections.unmodifiableList( entries );
	}

	/**
	 * Removing the old pair before appending keeps at most one entry per entity and permission, so
	 * a grant after a deny replaces it instead of being shadowed by the first-match lookup.
	 */
	public PermissionCollection grantPermission(String entity, String permission)
	{
		List entries = new ArrayList();

		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
		{
			Entry entry = ( Entry ) this.entries.get( i );
			if ( ! ( entry.getEntityName().equalsIgnoreCase( entity ) && entry.getPermission().equalsIgnoreCase( permission ) ) )
				entries.add( entry );
		}
		entries.add( new Entry( entity, PermissionType.ALLOW, permission ) );

		return new PermissionCollection( entries );
	}

	public PermissionCollection denyPermission(String entity, String permission)
	{
		List entries = new ArrayList();

		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
		{
			Entry entry = ( Entry ) this.entries.get( i );
			if ( ! ( entry.getEntityName().equalsIgnoreCase( entity ) && entry.getPermission().equalsIgnoreCase( permission ) ) )
				entries.add( entry );
		}
		entries.add( new Entry( entity, PermissionType.DENY, permission ) );

		return new PermissionCollection( entries );
	}

	public PermissionCollection clearPermission(String entity, String permission)
	{
		List entries = new ArrayList();

		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
		{
			Entry entry = ( Entry ) this.entries.get( i );
			if ( ! ( entry.getEntityName().equalsIgnoreCase( entity ) && entry.getPermission().equalsIgnoreCase( permission ) ) )
				entries.add( entry );
		}

		return new PermissionCollection( entries );
	}

	/**
	 * The holder's own entry decides outright. Only when it has none are memberships consulted,
	 * where any DENY wins at once and otherwise at least one ALLOW is needed. E.g. with the holder
	 * unset, groups A allow and B deny give false, groups A allow and C unset give true, and no
	 * entries at all give false.
	 */
	public boolean checkPermission(ISecurityToken token, String permission )
	{
		PermissionType direct = checkDirectPermission( token.getHolder(), permission );
		if ( direct == PermissionType.ALLOW )
			return true;
		else if ( direct == PermissionType.DENY )
			return false;
		else
		{
			boolean granted = false;

			Iterator itr = token.getMemberships().iterator();
			while ( itr.hasNext() )
			{
				PermissionType indirect = checkDirectPermission( ( String ) itr.next(), permission );
				if ( indirect == PermissionType.ALLOW )
					granted = true;
				else if ( indirect == PermissionType.DENY )
					return false;
			}
			return granted;
		}
	}

	/**
	 * Returns the type of the first matching entry, or null when none matches; that null is what
	 * makes checkPermission fall through to memberships.
	 */
	public PermissionType checkDirectPermission( String entity, String permission )
	{
		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
		{
			Entry entry = ( Entry ) this.entries.get( i );
			if ( entry.getEntityName().equalsIgnoreCase( entity ) && entry.getPermission().equalsIgnoreCase( permission ) )
				return entry.getPermissionType();
		}
		return null;
	}

	public Iterator getRepresentedEntities()
	{
		// Collecting into a set removes exact duplicates among the names; the order of the
		// returned iterator is not defined.
		Set temp = new HashSet();
		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
			temp.add( (( Entry ) this.entries.get( i )).getEntityName() );

		return Collections.unmodifiableSet( temp ).iterator();
	}

	public Iterator getPermissions()
	{
		return this.entries.iterator();
	}

	public Iterator getPermissions( final String entity )
	{
		// Filters lazily over the entries, keeping those whose entity matches without regard to
		// case.
		Iterator itr = new FilteredIterator( this.entries.iterator() )
		{
			protected boolean isOkay( Object obj )
			{
				return (( Entry ) obj).getEntityName().equalsIgnoreCase( entity );
			}
		};
		return itr;
	}

	public void write(OutputStreamEx out) throws IOException
	{
		// Writes the count first and then the entries, matching the reading constructor.
		out.writeInt( this.entries.size() );
		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
			(( Entry ) this.entries.get( i )).write( out );
	}

	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( "PermissionCollection" );
		int n = this.entries.size();
		for ( int i = 0; i < n; i++ )
			(( Entry ) this.entries.get( i )).xmlSerialize( out );
		out.endElement();
	}

	public String toString()
	{
		return XMLUtil.indentingToString( this );
	}
}
