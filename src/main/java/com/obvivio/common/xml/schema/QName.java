package com.obvivio.common.xml.schema;

/**
 * A qualified XML name: namespace URI, local name and prefix.
 */
public class QName
{
	/**
	 * Stands for the text content of an element.
	 */
	public static final QName PCDATA = new QName( "#PCDATA" );

	private final String uri;
	private final String localName;
	private final String prefix;

	/**
	 * A name given as "local" or "prefix:local", with no namespace URI.
	 */
	public QName( String qualifiedName )
	{
		int colon = qualifiedName.indexOf( ':' );
		this.uri = null;
		this.prefix = colon < 0 ? null : qualifiedName.substring( 0, colon );
		this.localName = qualifiedName.substring( colon + 1 );
	}

	public QName( String uri, String localName, String prefix )
	{
		this.uri = uri;
		this.localName = localName;
		this.prefix = prefix;
	}

	public static String extractLocalName( String qualifiedName )
	{
		return qualifiedName.substring( qualifiedName.indexOf( ':' ) + 1 );
	}

	public String getLocalName( )
	{
		return localName;
	}

	public String getPrefix( )
	{
		return prefix;
	}

	public String getURI( )
	{
		return uri;
	}

	public String getQualifiedName( )
	{
		return prefix == null || prefix.length( ) == 0 ? localName : prefix + ':' + localName;
	}

	/**
	 * Names are equal when their URIs and local names are; the prefix does not count.
	 */
	public boolean equals( Object o )
	{
		if ( !( o instanceof QName ) )
			return false;
		QName q = (QName) o;
		return localName.equals( q.localName ) && ( uri == null ? q.uri == null : uri.equals( q.uri ) );
	}

	public int hashCode( )
	{
		return localName.hashCode( );
	}

	public String toString( )
	{
		return getQualifiedName( );
	}
}
