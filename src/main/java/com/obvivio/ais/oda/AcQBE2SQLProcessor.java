/*
 * Turns each dynamic filter parameter's query-by-example text into a parenthesized SQL condition
 * and substitutes it by parameter name into the statement. generateQBESubstitutedSQL gathers these
 * from the parameter metadata, and QBE2SQL maps the SQL type before calling QBETranslator.
 */
package com.obvivio.ais.oda;

import com.obvivio.common.qbe2sql.translator.ParseException;
import com.obvivio.common.qbe2sql.translator.QBETranslator;
import com.obvivio.common.qbe2sql.translator.TokenMgrError;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.util.StringSubstitutionUtil;

import java.util.HashMap;

class AcQBE2SQLProcessor
{
	/**
	 * Replaces the dynamic filter parameters of the statement with their
	 * SQL expressions.
	 */
	public static String generateQBESubstitutedSQL( String stmtWithNoFilter ,
			ODAParameterMetaData pmd ) throws OdaException
	{
		if ( pmd.getParameterCount( ) == 0 )
		{
			return stmtWithNoFilter;
		}

		String curStmt = stmtWithNoFilter;

		HashMap exprValueMap = new HashMap( );
		// Parameter indexes run from 1 to the count inclusive; parameters whose filter text is
		// null get no map entry.
		for ( int i = 1; i <= pmd.getParameterCount( ); i++ )
		{
			if ( pmd.getDynFltrExprText( i ) != null )
			{
				String sqlExp = QBE2SQL( pmd.getDynFltrExprValue( i ),
						pmd.getDynFltrExprText( i ),
						pmd.getDynFltrExprDataType( i ) );
				// Wrapping keeps the operators of the condition grouped when it is spliced into
				// larger SQL.
				sqlExp = "(" + sqlExp + ")";
				exprValueMap.put( pmd.getName( i ), sqlExp );
			}
		}

		if ( exprValueMap.size( ) > 0 )
		{
			curStmt = StringSubstitutionUtil.substituteByName( curStmt, ":?", exprValueMap );
		}

		return curStmt;
	}

	static String QBE2SQL( String qbeValue , String dynFltrExp ,
			String actuSQLType ) throws OdaException
	{
		String sqlExp = null;

		// QBE types: 0 string, 1 timestamp, 2 numeric, 3 integer
		int qbeType = 0;
		// The type must be non-null; matching ignores case, and any unlisted type keeps 0, the
		// string type.
		actuSQLType = actuSQLType.toLowerCase( );

		if ( actuSQLType.equals( "varchar" ) )
			qbeType = 0;
		else if ( actuSQLType.equals( "timestamp" ) )
			qbeType = 1;
		else if ( actuSQLType.equals( "double" ) )
			qbeType = 2;
		else if ( actuSQLType.equals( "integer" ) )
			qbeType = 3;
		else if ( actuSQLType.equals( "decimal" ) )
			qbeType = 2;

		try
		{
			sqlExp = QBETranslator.QBEToSQL( dynFltrExp, qbeType, qbeValue );
			if ( ( sqlExp == null ) || ( sqlExp.length( ) == 0 ) )
			{
				// An empty translation becomes an always-true condition, so that filter matches
				// every row.
				sqlExp = "(1=1)";
			}
		}
		catch ( TokenMgrError tme )
		{
			throw Util.createOdaExceptionWithCause( tme );
		}
		catch ( ParseException pe )
		{
			throw Util.createOdaExceptionWithCause( pe );
		}
		return sqlExp;
	}

}
