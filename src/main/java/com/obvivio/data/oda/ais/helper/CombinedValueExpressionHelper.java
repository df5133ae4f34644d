/*
 * Turns an ODA combined value expression into a parenthesised text fragment and checks that its
 * operator and operand data types are supported. convert parses each operand through the query
 * model and joins the results with the operator's own literal, so "a" and "b" with a subtract
 * operator become "(a - b)". validateCombinedValueExpression maps the operator id to a literal
 * through a lazily built table and then checks both operands against the data types that literal
 * allows. validate only runs convert and discards the text, so an expression passes if conversion
 * does not throw.
 */
package com.obvivio.data.oda.ais.helper;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.ValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.CombinedValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.CombinedValueExpressionOperator;

public class CombinedValueExpressionHelper
{
	/**
	 * Built once on first use. It is volatile so that other threads see the finished map, or null,
	 * and never a map still being filled.
	 */
	private static volatile Map<String, String> COMBINED_OPERATORS = null;
	private static String ADD_LITERAL = "+";
	private static String SUBTRACT_LITERAL = "-";
	private static String MULTIPLY_LITERAL = "*";
	private static String DIVIDE_LITERAL = "/";
	private static String CONCATENATE_LITERAL = "||";
	
	/**
	 * Joins the operands with getLiteral() rather than with the table's literal, so operators
	 * missing from the table are still converted.
	 */
	public static String convert( CombinedValueExpression odaCombinedExpr , QueryModel queryModel ) throws OdaException
	{		
		CombinedValueExpressionOperator op = odaCombinedExpr.getCombinedOperator( );
		return "(" + queryModel.parse( odaCombinedExpr.getLeftExpression() ) + " " + op.getLiteral( ) + " " + queryModel.parse( odaCombinedExpr.getRightExpression() ) + ")";
	}
	
	private static String getExpressionCombinedOperator( CombinedValueExpressionOperator odaCombinedOp )
	{
		if ( COMBINED_OPERATORS == null )
		{
			synchronized ( CombinedValueExpressionHelper.class )
			{
				if ( COMBINED_OPERATORS == null )
				{
					Map<String, String> operators = new HashMap<String, String>( 5 );
					operators.put( "Add" , ADD_LITERAL );
					operators.put( "Subtract" , SUBTRACT_LITERAL );
					operators.put( "Multiply" , MULTIPLY_LITERAL );
					operators.put( "Divide" , DIVIDE_LITERAL );
					operators.put( "Concatenate" , CONCATENATE_LITERAL );
					// The map is published only after all five entries are put in, so a thread
					// that reads it without the lock sees every entry.
					COMBINED_OPERATORS = operators;
				}
			}
		}
		// Returns null for any operator id that is not one of the five keys, and the caller treats
		// that as unsupported.
		return COMBINED_OPERATORS.get( odaCombinedOp.getId( ) );
	}
	
	public static void validateCombinedValueExpression( 
			CombinedValueExpression expression ) throws OdaException
	{
		CombinedValueExpressionOperator odaCombinedOp = expression.getCombinedOperator( );
		String opString = getExpressionCombinedOperator( odaCombinedOp );
		
		// The error reports the raw operator id. The data-type check below reports the mapped
		// literal instead.
		if ( opString == null )
		{
			LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.INVALID_COMBINED_OPERATOR" , odaCombinedOp.getId( ) ); //$NON-NLS-1$
			throw new OdaException( le );
		}
		
		checkDataTypes( opString, expression.getLeftExpression( ), expression.getRightExpression( ) );
	}
	
	private static void checkDataTypes( String operator, ValueExpression left, ValueExpression right ) throws OdaException
	{
		checkValueExpressionDataType( operator, left );
		checkValueExpressionDataType( operator, right );
	}
	
	private static void checkValueExpressionDataType( String operator, ValueExpression value ) throws OdaException
	{
		Integer odaDataType = value.getOdaDataType( );
		List<Integer> supportedDataTypes = getSupportedDataTypes( operator );
		// A null or unknown data type is always rejected, even when the list of supported types is
		// empty.
		if ( odaDataType != null
				&& odaDataType.intValue( ) != ValueExpression.UNKNOWN_ODA_DATA_TYPE
						.intValue( )
				&& supportedDataTypes.contains( odaDataType ) )
		{
			return;
		}
		LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.INVALID_COMBINED_OPERATOR" , operator ); //$NON-NLS-1$
		throw new OdaException( le );
	}
	
	private static List<Integer> getSupportedDataTypes(String operator)
	{
		List<Integer> supportedDataTypes = new ArrayList<Integer>();
		
		// A null operator gives an empty list, so every operand type then fails the check.
		if(operator==null)
			return supportedDataTypes;
		
		// Only "||" gets the string types. Every other literal, "-" for example, gets the numeric
		// list.
		if(operator.equalsIgnoreCase(CONCATENATE_LITERAL))
		{
			// string types
			supportedDataTypes.add(Integer.valueOf(1));
			supportedDataTypes.add(Integer.valueOf(12));
		}
		else
		{
			// numeric types
			supportedDataTypes.add(Integer.valueOf(3));
			supportedDataTypes.add(Integer.valueOf(4));
			supportedDataTypes.add(Integer.valueOf(8));
			supportedDataTypes.add(Integer.valueOf(7));
			supportedDataTypes.add(Integer.valueOf(6));
			supportedDataTypes.add(Integer.valueOf(5));
			supportedDataTypes.add(Integer.valueOf(2));
			supportedDataTypes.add(Integer.valueOf(-5));
		}
		
		return supportedDataTypes;
	}

	public static void validate( CombinedValueExpression odaCombinedExpr,
			QueryModel queryModel ) throws OdaException 
	{
		convert(odaCombinedExpr, queryModel);
	}
}
