/*
 * Holds the descriptors of a prepared statement's input parameters and answers metadata queries by
 * 1-based parameter number or by name. Descriptors are added in order through add, up to a count
 * fixed at construction. A name-to-index map built alongside the descriptor list lets position
 * turn a name into the same 1-based number that the getters take. getParameterCount requires that
 * exactly the declared number of descriptors has been added, so callers must finish filling before
 * asking for the count or printing.
 */
package com.obvivio.ais.oda;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.oda.IParameterMetaData;
import com.obvivio.oda.OdaException;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements the interface for retrieving runtime
 * metadata about a Prepared Statement's (input) parameters.
 */
public class ODAParameterMetaData implements IParameterMetaData
{
	// Reference to the statement.
	// Its connection supplies the locale for localized exceptions.
	private Statement statement;

	/**
	 * Declared number of parameters. add refuses to go past it, and getParameterCount requires the
	 * list to reach it exactly. clearAllParameters leaves it unchanged, so the list can be
	 * refilled up to the same count.
	 */
	private int	parameterCount;

	private ArrayList descriptors;
	/**
	 * Maps each parameter name to its zero-based slot in descriptors.
	 */
	private HashMap positionMap;

	public ODAParameterMetaData( final int parameterCount, final Statement statement )
	{
		this.statement = statement;

		this.parameterCount = parameterCount;
		this.descriptors = new ArrayList( this.parameterCount );
		this.positionMap = new HashMap();
	}

	public void add( ODAParameterDescriptor paramDesc )
	{
		if( descriptors.size() + 1 > parameterCount )
		{
			throw new AssertionError( descriptors.size() + 1 > parameterCount );
		}

		// The index is taken before the descriptor is appended, so it is the zero-based slot the
		// descriptor lands in. With parameterCount 3, adding "a" and then "b" maps a to 0 and b to
		// 1.
		final Integer keyValue = new Integer( this.descriptors.size() );

		// A repeated name overwrites the earlier entry, so position then reports the later
		// parameter.
		this.positionMap.put( paramDesc.getName(), keyValue );
		this.descriptors.add( paramDesc );
	}

	public void clearAllParameters() throws OdaException
	{
		this.descriptors.clear();
		this.positionMap.clear();
	}

	public int position( String parameterName ) throws OdaException
	{
		Integer position = (Integer) positionMap.get( parameterName );
		if( position == null )
		{
			final LocalizedException le = new LocalizedException("com.obvivio.ais.oda.ParameterNotFound");
			String[] args = { parameterName };
			le.setArgs( args );
			throw new LocalizedODAException( le, statement.getConnection().getLocale() );
		}
		// The stored index is zero-based, and adding one gives the number the getters expect. In
		// the example above, position("b") returns 2.
		return position.intValue() + 1;
	}

	private ODAParameterDescriptor get( int whichParameter ) throws OdaException
	{
		// Only numbers above the declared count get the localized not-found error. The list lookup
		// below subtracts one to reach the zero-based slot.
		if( whichParameter > this.parameterCount )
		{
			final LocalizedException le =
				new LocalizedException("com.obvivio.ais.oda.ParameterNotFound");
			String[] args = { String.valueOf( whichParameter ) };
			le.setArgs( args );
			throw new LocalizedODAException( le, statement.getConnection().getLocale() );
		}

		return (ODAParameterDescriptor) descriptors.get( whichParameter - 1 );
	}

	@Override
	public int getParameterCount() throws OdaException
	{
		// The mismatch is raised as an AssertionError rather than an OdaException, so handlers
		// that catch only OdaException do not intercept it.
		if( this.descriptors.size() != this.parameterCount )
		{
			throw new AssertionError( this.descriptors.size() != this.parameterCount );
		}
		return this.descriptors.size();
	}

	@Override
	public int getParameterMode( int param ) throws OdaException
	{
		return get( param ).getMode();
	}

	@Override
	public int getParameterType( int param ) throws OdaException
	{
		return get( param ).getType();
	}

	@Override
	public String getParameterTypeName( int param ) throws OdaException
	{
		return get( param ).getTypeName();
	}

	@Override
	public int getPrecision( int param ) throws OdaException
	{
		return get( param ).getPrecision();
	}

	@Override
	public int getScale( int param ) throws OdaException
	{
		return get( param ).getScale();
	}

	@Override
	public int isNullable( int param ) throws OdaException
	{
		return get( param ).isNullable();
	}

	public String getName( int param ) throws OdaException
	{
		return get( param ).getName();
	}

	public String getDynFltrExprText( int param ) throws OdaException
	{
		return get( param ).getDynFltrExprText();
	}

	public String getDynFltrExprValue( int param ) throws OdaException
	{
		return get( param ).getDynFltrExprValue();
	}

	public void setDynFltrExprValue( int param, String value ) throws OdaException
	{
		get( param ).setDynFltrExprValue( value );
	}

	public String getDynFltrExprDataType( int param ) throws OdaException
	{
		return get( param ).getDynFltrExprDataType();
	}
	
	
	/**
	*	Log the contents of this object
	*/
	public void print( PrintWriter pw )
	{
		try
		{
			pw.println( getParameterCount() + " parameters" );

			for( int i=1; i <= getParameterCount(); i ++ )
			{
				pw.println( "Parameter " + i );
				ODAParameterDescriptor desc = get( i );
				desc.print( pw );
			}
	
		}
		catch( OdaException oe )
		{
			// A lookup failure ends the listing silently, keeping the lines already written.
			;
		}
	}

}
