/*
 * Copies an SQLColumn into the column metadata, reusing its name as the label and its size as both
 * lengths; a nullable column is stored as 0, otherwise 1.
 */
package com.obvivio.ais.oda;

import com.prilelin.sql.SQLColumn;

public class ColumnMetaData extends ODAColumnMetaData
{

	public ColumnMetaData( SQLColumn nimbleCol )
	{
		super( );
		setName( nimbleCol.getName( ) );
		setLabel( nimbleCol.getName( ) );
		setBindLength( nimbleCol.getSize( ) );
		setDisplayLength( nimbleCol.getSize( ) );
		setType( nimbleCol.getTypeCode( ) );
		setTypeName( nimbleCol.getTypeName( ) );
		setNullable( nimbleCol.isNullable( )
				? 0
				: 1 );
	}
}
