/*
 * Represents a repository object by a normalized slash-separated path, an id, or both. All factory
 * methods feed one private constructor, which rejects the characters in INVALID_CHARS, resolves
 * relative paths against an optional parent and folds "." and ".." segments into a string array.
 * Folder names share that array and see only a shorter prefix of it through length, so every
 * reader of name must stop at length rather than name.length. The qualified name and the folder
 * are computed on first request and cached. Equality, ordering and hashing go through the
 * qualified name and ignore case, except that equals prefers ids when both sides have one.
 */
package com.prilelin.repository;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class ObjectName implements Comparable
{
	/**
	 * A name containing any one of these characters is rejected by the constructor with
	 * repository.InvalidName; the slash is allowed and acts as the segment separator.
	 */
	public static final String INVALID_CHARS = ";*?\\<>";
	public static final String PATH_SEP = "/";
	public static final String CURRENT_DIR = ".";
	public static final String PARENT_DIR = "..";

	//	invariant:  (name != null || id != null)
	private final String id;

	//	invariant:  (name != null) => name is normalized
	private final String[] name; 

	// number of entries of name that belong to this object
	private final int length; 

	// lazily computed parent folder
	private ObjectName folder; 

	/**
	 * Cached result of getQualifiedName, built on the first call and null until then.
	 */
	private String qname;
	
	// creates a ObjectName object from the qualified name
	public static ObjectName createName( String qname ) throws LocalizedException
	{
		return new ObjectName( qname, null, null );
	}

	// creates a ObjectName object from the qualified name relative to a parent
	public static ObjectName createName( String qname, ObjectName parent ) throws LocalizedException
	{
		return new ObjectName( qname, null, parent );
	}

	// creates a ObjectName object from an id
	public static ObjectName createId( String id ) throws LocalizedException
	{
		return new ObjectName( null, id, null );
	}
	
	// creates a ObjectName object with an id
	public static ObjectName createName( String qname, String id ) throws LocalizedException
	{
		return new ObjectName( qname, id, null );
	}
	
	/**
	 * When qname is given the path is parsed and id is kept alongside it; with only an id the
	 * object has no path and every name-based method throws IllegalStateException; with neither,
	 * construction fails.
	 */
	private ObjectName( String qname, String id, ObjectName parent ) throws LocalizedException
	{
		if ( qname != null )
		{
			// validate name
			for ( int i = 0; i < qname.length(); ++i )
			{
				if ( ObjectName.INVALID_CHARS.indexOf( qname.charAt( i ) ) != -1 )
				{
					String code = "repository.InvalidName";
					throw new LocalizedException(code, qname );
				}
			}

			// parse name into list
			List parts = new ArrayList();
			// An absolute qname ignores the parent, while a relative one starts from the parent's
			// first length segments, e.g. parent /a/b with qname ../c/./d gives [a, b], then [a],
			// then /a/c/d.
			if ( null != parent && ! qname.startsWith( PATH_SEP ) )
			{
				for ( int i = 0; i < parent.length; ++i )
					parts.add( parent.name[ i ] );
			}

			// StringTokenizer drops empty tokens, so repeated or trailing slashes such as a//b/
			// yield just [a, b].
			StringTokenizer st = new StringTokenizer( qname, PATH_SEP );
			while ( st.hasMoreTokens() )
			{
				String token = st.nextToken();
				if ( token.equals( ObjectName.PARENT_DIR ) )
				{
					// A .. at the top is ignored rather than failing, so /.. normalizes to the
					// zero-length root path.
					if ( parts.size() > 0 )
						parts.remove( parts.size() - 1 );
				}
				else if ( ! token.equals( ObjectName.CURRENT_DIR ) )
					parts.add( token );
			}

			this.name = ( String[] ) parts.toArray( new String[ parts.size() ] );
			this.length = parts.size();
			this.folder = null;
			this.qname = null;
			this.id = id;
		}
		else if ( id != null )
		{
			this.name = null;
			this.length = 0;
			this.folder = null;
			this.qname = null;
			this.id = id;
		}
		else
		{
			String code = "repository.InvalidName";
			throw new LocalizedException( code, ( String ) null );
		}
	}

	// Used for parent folders
	private ObjectName( String[] name, int length, String id )
	{
		this.name = name;
		this.length = length;
		this.folder = null;
		this.qname = null;
		this.id = null;
	}

	public boolean hasQualifiedName()
	{
		return ( this.name != null );
	}

	public boolean hasId()
	{
		return ( this.id != null );
	}

	public boolean equals( Object obj )
	{
		if (!( obj instanceof ObjectName ))
			return false;

		ObjectName on = ( ObjectName ) obj;
		// Ids take precedence when both sides have one; a pair where one side has only an id and
		// the other only a path throws IllegalStateException instead of returning false.
		if ( hasId() && on.hasId() )
		{	
			return ( getId().equals(( on.getId() )) );
		}	
		else if ( hasQualifiedName() && on.hasQualifiedName() )
		{	
			String x = getQualifiedName();
			String y = on.getQualifiedName();
			return x.equalsIgnoreCase( y );
		}	
		else
		{	
			throw new IllegalStateException();
		}	
	}
	
	public int compareTo( Object obj )
	{
		ObjectName on = ( ObjectName ) obj;
		if ( hasQualifiedName() && on.hasQualifiedName() )
		{
			String x = getQualifiedName().toUpperCase();
			String y = (( ObjectName ) obj).getQualifiedName().toUpperCase();
			return x.compareTo( y );
		}	
		else
		{
			throw new IllegalStateException();
		}	
	}
	
	/**
	 * Hashes the upper-cased path so names differing only in letter case hash alike; an id-only
	 * name throws IllegalStateException.
	 */
	public int hashCode()
	{
		if ( !hasQualifiedName() )
			throw new IllegalStateException();
		else
			return getQualifiedName().toUpperCase().hashCode();
	}

	public Iterator getNameParts()
	{
		if ( !hasQualifiedName() )
			throw new IllegalStateException();
		else
		{
			Iterator itr = new Iterator()
			{
				// Index of the last returned segment, bounded by length and not name.length
				// because folder views share a longer array.
				int pos = -1;

				public boolean hasNext()
				{
					return ( pos + 1 < length );
				}
		
				public Object next()
				{
					if ( !hasNext() )
						throw new NoSuchElementException();
					else
						return name[ ++pos ];
				}
		
				public void remove()
				{
					throw new java.lang.UnsupportedOperationException();
				}
			};

			return itr;
		}	
	}

	// returns the parent name that contains this name
	// or null if there cannot (or should not) be a parent name 
	public ObjectName getFolderName()
	{
		if ( !hasQualifiedName() )
			throw new IllegalStateException();
		else if ( this.folder == null )
		{
			// The root has no folder; a one-segment name such as /a gets the zero-length root name
			// as its folder, and that root's own folder is null.
			if ( this.length == 0 )
				this.folder = null;	//	0-length folder is the null folder
			else
                this.folder = new ObjectName( this.name, this.length - 1, null );
		}

		return this.folder;
	}

	public ObjectName getChildName( String name ) throws LocalizedException
	{
		if ( !hasQualifiedName() )
			throw new IllegalStateException();
		else
		{
			String cname;
			// The leading slash is stripped so the argument is resolved under this name, e.g. /b
			// on /a gives /a/b rather than the absolute /b.
			if ( name.startsWith( "/" ) )
			{
				// canonicalize relative to this folder
				cname = name.substring( 1 );
			}
			else
				cname = name;

			return new ObjectName( cname, null, this );
		}
	}
	
	public String getLocalName()
	{
		if ( !hasQualifiedName() )
			throw new IllegalStateException();
		else if ( this.length == 0 )
			return "";
		else
			return this.name[ this.length - 1 ];
	}

	public String getQualifiedName()
	{
		if ( !hasQualifiedName() )
			throw new IllegalStateException();
		else if ( this.qname == null )
		{
			StringBuffer buf = new StringBuffer();
			// Each segment is prefixed with a slash, so [a, b] becomes /a/b and the zero-length
			// root yields an empty string.
			for ( int i = 0; i < this.length; ++i )
			{
				buf.append( '/' );
				buf.append( this.name[ i ] );
			}

			this.qname = buf.toString();
		}

		return this.qname;
	}

	public String getId()
	{
		if ( !hasId() )
			throw new IllegalStateException();
		else
			return id;
	}

	/**
	 * Shows the path if there is one, followed by the id in angle brackets, or ? when there is no
	 * id, e.g. /a/b<?>.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		if ( hasQualifiedName() )
			buf.append( getQualifiedName() );

		buf.append( '<' );
		buf.append( hasId() ? getId() : "?" );
		buf.append( '>' );
		return buf.toString();
	}
}
