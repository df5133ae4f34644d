package com.prilelin.nap.host;

import com.prilelin.nap.query.ParsedQuery;

/**
 * Interface:   IAdapterHost
 * Purpose:
 * a) lets AdapterHost receive notification that it's time to retrieve
 * b) gives Adapter a venue for passing tokens on
 */
public interface IAdapterHost 
{
	// register a parsed query with this host
	public void registerQuery(ParsedQuery pq); 

	// two families of events
	// a) structural (start container + stop container)
	// b) data-value. (witness)

	// sent at the beginning of a named container
	public void startElement( String name )  
		throws CancelledException; 

	// sent at the end of a named container
	public void endElement()	// closes containers started by one startElement
		throws CancelledException;

	// sent after the last row which used to pass through the 
	// element that last received a startElement

	// In other words, you can think of it like closing the 
	// container that you're still inside of for the latest startElement.
	public void endElementSeries()
		throws CancelledException;

	// data destined for the last container opened by startElement
	public void addInteger( int i )
		throws CancelledException;

	/**
	 * Unless bypassSchema was called, each add call needs a leaf element opened by startElement.
	 */
	public void addString( String s )
		throws CancelledException;

	/**
	 * AdapterHost writes addDouble and addFloat the same way.
	 */
	public void addDouble( double d )
		throws CancelledException;

	public void addFloat( float f )
		throws CancelledException;

	public void addBoolean( boolean b )
		throws CancelledException;

	/**
	 * Date-times and decimals are passed as text and written as strings under their own tags.
	 */
	public void addDateTime( String s )
		throws CancelledException;

	public void addDecimal( String s )
		throws CancelledException;

}
