package com.obvivio.data.oda.ais.helper;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionArguments;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.ValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.FilterExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.AndExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.CompositeExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.CustomExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.NotExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.OrExpression;
import org.eclipse.datatools.connectivity.oda.spec.util.ValidatorUtil;

/**
 * Handler class that parses the filter expression in an ODA data set query, by using AIS specific syntax. 
 * 
 */
public class FilterSpecHelper
{
	/**
	 * Custom expression ids are parsed as integers and matched against these values.
	 */
	public static final int FILTER_OPERATOR_EQUAL = 1001;
	public static final int FILTER_OPERATOR_GREATER_THAN = 1002;
	public static final int FILTER_OPERATOR_GREATER_THAN_OR_EQUAL = 1003;
	public static final int FILTER_OPERATOR_LESS_THAN = 1004;
	public static final int FILTER_OPERATOR_LESS_THAN_OR_EQUAL = 1005;
	public static final int FILTER_OPERATOR_BETWEEN = 1006;
	public static final int FILTER_OPERATOR_IN = 1007;
	public static final int FILTER_OPERATOR_IS_NULL = 1008;
	public static final int FILTER_OPERATOR_LIKE = 1009;
	public static final int FILTER_OPERATOR_LIKE_ESCAPE = 1010;
	public static final int FILTER_OPERATOR_NOT_LIKE_ESCAPE = 1011;

	/**
	 * Predicate fragments are padded with spaces so that they never run together when
	 * concatenated.
	 */
	private static final String DELIMIT_START = " "; //$NON-NLS-1$
	private static final String DELIMIT_END = " "; //$NON-NLS-1$

	/**
	 * Set by parseNotExpression on a negated custom expression and read back in
	 * parseCustomExpression.
	 */
	private static final String PROPERTY_IS_NEGATED_EXPRESSION = "isNegatedExpression";//$NON-NLS-1$

	/**
	 * A null result means the expression holds no active condition, and callers leave it out.
	 */
	public static String convert( FilterExpression expr, QueryModel queryModel ) throws OdaException
	{
		if ( expr instanceof CompositeExpression )
		{
			return parseCompositeExpression( (CompositeExpression) expr, queryModel );
		}

		if ( expr instanceof CustomExpression )
		{
			return parseCustomExpression( (CustomExpression) expr, queryModel );
		}

		LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.UNSUPPORTED_QUERY_TYPE", expr.getName( ) );
		throw new OdaException( le );
	}

	private static String parseCompositeExpression( CompositeExpression parentExpr, QueryModel queryModel ) throws OdaException
	{
		if ( parentExpr instanceof NotExpression )
			return parseNotExpression( (NotExpression) parentExpr, queryModel );

		// parse child expressions
		FilterExpression[] childExprs = parentExpr.getChildren( );
		// Children that yield null, such as optional filters without values, are dropped. If none
		// remain, the composite contributes no condition.
		if ( childExprs.length == 0 )
			return null;

		List<String> childConditions = new ArrayList<String>( childExprs.length );
		for ( int i = 0; i < childExprs.length; i++ )
		{
			String childCond = convert( childExprs[i], queryModel );
			if ( childCond != null )
				childConditions.add( childCond );
		}

		if ( childConditions.isEmpty( ) )
			return null; // no child condition

		// check boolean operator
		boolean useAndOperator = ( parentExpr instanceof AndExpression );
		// The AND/OR check runs only after the children convert, so errors from a child are
		// reported first.
		if ( !useAndOperator && !( parentExpr instanceof OrExpression ) )
		{
			LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.UNSUPPORTED_COMPOSITE_EXPR",
					parentExpr.toString( ) );
			throw new OdaException( le );
		}

		String whereConditions = childConditions.get( 0 );

		if ( childConditions.size( ) == 1 )
			return whereConditions;

		// combine child conditions to a where clause
		// Example: ( [child_cond_1] AND  [child_cond_2] ) OR [child_cond_3]
		// Example: [child_cond_1] OR [child_cond_2]
		for ( int i = 1; i < childConditions.size( ); i++ )
		{
			// Conditions nest to the left. With AND over a, b and c, the first pass gives " (a AND
			// b) " and the second gives " ( (a AND b)  AND c) ".
			whereConditions = createCombinedCondition( queryModel, whereConditions, childConditions.get( i ), useAndOperator );
		}

		return whereConditions;
	}

	private static String parseNotExpression( NotExpression notExpr, QueryModel queryModel ) throws OdaException
	{
		FilterExpression negatingExpr = notExpr.getNegatingExpression( );
		// A negated custom expression is not prefixed with NOT. Instead, the flag is stored on the
		// expression itself, and the predicate builders invert the operator.
		if ( negatingExpr instanceof CustomExpression )
		{
			CustomExpression negatedExpr = (CustomExpression) negatingExpr;
			negatedExpr.setData( PROPERTY_IS_NEGATED_EXPRESSION, Boolean.TRUE );

			return convert( negatedExpr, queryModel );
		}

		String negatedCond = convert( negatingExpr, queryModel );
		if ( negatedCond == null )
			return null; // no active condition to negate
		negatedCond = " NOT " + negatedCond; //$NON-NLS-1$
		return negatedCond;
	}

	private static String parseCustomExpression( CustomExpression customExpr, QueryModel queryModel ) throws OdaException
	{
		// Get the operator id of the custom expression as a number
		String exprOperatorId = customExpr.getId( );
		int exprOperator;
		try
		{
			// The id must be numeric. Otherwise the failure is wrapped as a filter expression
			// exception.
			exprOperator = Integer.valueOf( exprOperatorId );
		}
		catch ( NumberFormatException nfe )
		{
			throw ValidatorUtil.newFilterExprException( customExpr, 
					new OdaException( 
							new IllegalArgumentException( "Unsupported operator id "
									+ exprOperatorId )
						) );
		}

		// An optional filter with no argument values is treated as inactive. This is checked
		// before the variable check, so an inactive filter never fails for a missing variable.
		if ( customExpr.isOptionable( ) && !customExpr.getArguments( ).hasValues( ) )
			return null; // "filter-not-active"

		// Only a Boolean TRUE in the data slot negates the operator, and anything else counts as
		// not negated.
		Object negatedValue = customExpr.getData( PROPERTY_IS_NEGATED_EXPRESSION );
		boolean isNegatedOperator = ( negatedValue instanceof Boolean ) ? ( (Boolean) negatedValue ).booleanValue( ) : false;

		if ( customExpr.getVariable( ) == null )
		{
			throw new OdaException( new IllegalStateException( 
					"Variable is not specified for Custom Expression : " + customExpr ) ); //$NON-NLS-1$
		}
		
		String exprCondition = null;
		try
		{
			// Create the predicate using the query model of the data set query
			exprCondition = createPredicate( queryModel, customExpr.getVariable( ), customExpr.getArguments( ), exprOperator, isNegatedOperator );
		}
		catch( OdaException ex )
		{
			// Raise an exception with expression failure message
			throw ValidatorUtil.newFilterExprException( customExpr, ex );
		} 
		
		// The variable or an argument of this custom expression has an
		// unsupported or unknown data type ? Throw exception !
		validateExprVariableDataType( customExpr );

		return exprCondition;
	}

	private static String createPredicate( QueryModel queryModel,
			ExpressionVariable variable, ExpressionArguments args,
			int conditionOperator, boolean isNegatedOperator )
			throws OdaException
	{
		// Decide whether a binary predicate is to be created, or an in range condition is to be considered
		// Return an error if operator/number of operands is not supported by AIS
		switch( conditionOperator )
		{
			case FILTER_OPERATOR_EQUAL:
			case FILTER_OPERATOR_GREATER_THAN:
			case FILTER_OPERATOR_GREATER_THAN_OR_EQUAL:
			case FILTER_OPERATOR_LESS_THAN:
			case FILTER_OPERATOR_LESS_THAN_OR_EQUAL:
				// Each operator returns only for its expected argument count. Comparisons need
				// exactly 1, BETWEEN needs 2, IN and LIKE need at least 1, and IS NULL takes none
				// or a null argument list.
				if ( args.valueCount( ) == 1 )
					return createPredicateBinary( queryModel, variable, conditionOperator, isNegatedOperator, args );
				break;
			case FILTER_OPERATOR_BETWEEN:
				if ( args.valueCount( ) == 2 )
					return createPredicateBetween( queryModel, variable, isNegatedOperator, args );
				break;
			case FILTER_OPERATOR_IN:
				if ( args.valueCount( ) >= 1 )
					return createPredicateInValueList( queryModel, variable, isNegatedOperator, args );
				break;
			case FILTER_OPERATOR_IS_NULL:
				if ( args == null || ( args.valueCount( ) == 0 ) )
					return createPredicateNull( queryModel, variable, isNegatedOperator );
				break;
			case FILTER_OPERATOR_LIKE:
			case FILTER_OPERATOR_LIKE_ESCAPE:
			case FILTER_OPERATOR_NOT_LIKE_ESCAPE:
				if ( args.valueCount( ) >= 1 )
					return createPredicateLike( queryModel, variable, conditionOperator, isNegatedOperator, args );
				break;
		}
		
		// Fall-through - unsupported operator
		throw new OdaException( "Unsupported operator : ID = " + conditionOperator + "; Number of operands = " + args.valueCount( ) );
	}

	private static String createCombinedCondition( QueryModel queryModel, String leftCond, String rightCond, boolean useAndOperator )
	{
		String combined = " (" + leftCond; //$NON-NLS-1$
		if ( useAndOperator )
			combined += " AND "; //$NON-NLS-1$
		else 
			combined += " OR "; //$NON-NLS-1$

		combined += rightCond;
		combined += ") "; //$NON-NLS-1$
		
		return combined;
	}
	
	// Returns a binary predicate using operands, variables and negation information
	private static String createPredicateBinary( QueryModel queryModel, ExpressionVariable variable, int conditionOperator, boolean isNegatedOperator, ExpressionArguments args ) throws OdaException
	{
		String var = queryModel.parse( variable.getValueExpression( ) );
		String operator = null;

		// If the operator is '=' and the operand passed is null, return a null predicate instead
		if( conditionOperator == FILTER_OPERATOR_EQUAL && QueryModel.isNullValue( args.getValueExpression( 0 ) ) )
		{
			if( isNegatedOperator )
				return DELIMIT_START + var + " IS NOT NULL " + DELIMIT_END; //$NON-NLS-1$
			else 
				return DELIMIT_START + var + " IS NULL " + DELIMIT_END; //$NON-NLS-1$
		}
		String arg = queryModel.parse( args.getValueExpression( 0 ) );

		// Map ODA operator to AIS operator
		switch( conditionOperator )
		{
			case FILTER_OPERATOR_EQUAL:
				if( isNegatedOperator )
					operator = " <> "; //$NON-NLS-1$
				else
					operator = " = "; //$NON-NLS-1$
				break;
			case FILTER_OPERATOR_GREATER_THAN:
				if( isNegatedOperator )
					operator = " <= "; //$NON-NLS-1$
				else
					operator = " > "; //$NON-NLS-1$
				break;
			case FILTER_OPERATOR_GREATER_THAN_OR_EQUAL:
				if( isNegatedOperator )
					operator = " < "; //$NON-NLS-1$
				else
					operator = " >= "; //$NON-NLS-1$
				break;
			case FILTER_OPERATOR_LESS_THAN:
				if( isNegatedOperator )
					operator = " >= "; //$NON-NLS-1$
				else
					operator = " < "; //$NON-NLS-1$
				break;
			case FILTER_OPERATOR_LESS_THAN_OR_EQUAL:
				if( isNegatedOperator )
					operator = " > "; //$NON-NLS-1$
				else
					operator = " <= "; //$NON-NLS-1$
				break;
			default:
				throw new IllegalArgumentException( "Unsupported condition operator = " + conditionOperator ); //$NON-NLS-1$
		}

		return DELIMIT_START + var + operator + arg + DELIMIT_END;
	}
	
	// Returns a range predicate using the lower and upper bound operands and the negation information
	private static String createPredicateBetween( QueryModel queryModel, ExpressionVariable variable, boolean isNegatedOperator, ExpressionArguments args ) throws OdaException
	{
		String result = DELIMIT_START + queryModel.parse( variable.getValueExpression( ) );

		// Append the negation operator NOT if negation information is true
		if( isNegatedOperator )
			result += " NOT BETWEEN "; //$NON-NLS-1$ 
		else
			result += " BETWEEN "; //$NON-NLS-1$

		result += queryModel.parse( args.getValueExpression( 0 ) ) + " AND " + queryModel.parse( args.getValueExpression( 1 ) ) + DELIMIT_END; //$NON-NLS-1$ 

		return result;
	}

	// Returns a predicate using the value list of operands and the negation information
	private static String createPredicateInValueList( QueryModel queryModel, ExpressionVariable variable, boolean isNegatedOperator, ExpressionArguments args ) throws OdaException
	{
		// Expression to be enclosed in IN operator 
		String valueExpr = queryModel.parse( variable.getValueExpression( ) );
		String result = DELIMIT_START + valueExpr;

		// Check the negation argument to decide on the NOT operator
		if( isNegatedOperator )
			result += " NOT IN ("; //$NON-NLS-1$
		else
			result += " IN ("; //$NON-NLS-1$

		// If the value list contains a null literal, it needs to be handled separately. Similarly, if value list contains only a null literal
		// the IN predicate needs to be dropped altogether
		boolean includeNullValue = false;
		// This stays true until a non-null value is seen. If it is still true at the end, the IN
		// list is dropped entirely.
		boolean onlyIncludeNullValue = true;

		// Prepare the values of the operand with any optional type casting information during expression parsing
		int count = args.valueCount( );
		for ( int i = 0; i < count; i++ )
		{
			// Handle null value in value list
			if( QueryModel.isNullValue( args.getValueExpression( i ) ) )
				includeNullValue = true;
			else
			{
				// Indicate that the value list will contain at least one non-null value
				// and hence will have a meaningful IN predicate
				onlyIncludeNullValue = false;
				// Null values are skipped here and expressed as a separate IS NULL test. For (1,
				// null, 2), the list becomes " x IN ( 1, 2 ) ".
				result += DELIMIT_START + queryModel.parse( args.getValueExpression( i ) );

				// A comma follows every non-null value except the last one in the list. When the
				// list ends in nulls, this leaves one trailing comma, which is removed below.
				if ( i < count - 1 )
					result += ","; //$NON-NLS-1$
			}
		}

		// Handle the null value handling as discussed above
		if( onlyIncludeNullValue )
			result = DELIMIT_START; // the IN predicate is dropped if the value list contains only nulls
		else
		{
			// If result ends with one or more ',' this indicates that the value list contained one or more null value
			// at the end. Remove any such trailing comma and enclose the IN predicate within the closing brace
			if( result.endsWith( "," ) ) //$NON-NLS-1$
				result = result.substring( 0, ( result.length( ) - 1 ) );

			result += " ) "; //$NON-NLS-1$
		}
		
		// Nulls are added back as a separate test. Non-negated, (1, null, 2) gives " ( x IN ( 1, 2
		// )  OR x IS NULL ) ". Negated, it gives NOT IN ... AND x IS NOT NULL, following De
		// Morgan. With only nulls, just the IS [NOT] NULL test remains.
		if( includeNullValue )
		{
			result = " (" + result; //$NON-NLS-1$ 
			
			if( isNegatedOperator )
				result += ( ( onlyIncludeNullValue ) ? " " : " AND " ) + valueExpr + " IS NOT NULL "; //$NON-NLS-1$ //$NON-NLS-2$
			else
				result += ( ( onlyIncludeNullValue ) ? " " : " OR " ) + valueExpr + " IS NULL "; //$NON-NLS-1$ //$NON-NLS-2$
			
			result +=  ")" + DELIMIT_END;//$NON-NLS-1$
		}

		return result;
	}

	// Returns a null predicate using the null operand and the negation argument
	private static String createPredicateNull( QueryModel queryModel, ExpressionVariable variable, boolean isNegatedOperator	) throws OdaException
	{
		String result = DELIMIT_START + queryModel.parse( variable.getValueExpression( ) );

		if( isNegatedOperator )
			result += " IS NOT NULL ";//$NON-NLS-1$
		else 
			result += " IS NULL "; //$NON-NLS-1$

		result += DELIMIT_END;

		return result;
	}
	
	// Returns a like predicate using operands and the negation argument
	private static String createPredicateLike( QueryModel queryModel, ExpressionVariable variable, int conditionOperator, boolean isNegatedOperator, ExpressionArguments args ) throws OdaException
	{
		String result = DELIMIT_START + queryModel.parse( variable.getValueExpression( ) );

		// Decide upon positive or negation operator of like
		if( isNegatedOperator || ( conditionOperator == FILTER_OPERATOR_NOT_LIKE_ESCAPE ) )
			result += " NOT LIKE "; //$NON-NLS-1$
		else 
			result += " LIKE "; //$NON-NLS-1$

		// The first operand is the search pattern for like and must be a string type
		Integer arg0odaDataType = args.getValueExpression( 0 ).getOdaDataType( );
		// The pattern must carry one of the two string type codes, and any other type is rejected.
		if ( arg0odaDataType.intValue( ) == java.sql.Types.CHAR
				|| arg0odaDataType.intValue( ) == java.sql.Types.VARCHAR )
		{
			result += queryModel.parse( args.getValueExpression( 0 ) );
		}
		else
		{
			throw new OdaException( 
					new IllegalArgumentException( 
							"A non-String argument passed to the LIKE operator : Argument = " + args.getValueExpression( 0 ) ) );
		}
		
		// For the ESCAPE variant of like, fetch and suffix the escape argument
		if( ( conditionOperator == FILTER_OPERATOR_LIKE_ESCAPE ) || ( conditionOperator == FILTER_OPERATOR_NOT_LIKE_ESCAPE ) )
		{
			// The ESCAPE variants need a second, string-typed argument for the escape character.
			if ( args.valueCount( ) < 2 )
			{
				throw new OdaException( 
						new IllegalArgumentException( 
								"Second argument missing for LIKE ESCAPE operator" ) );
			}
			
			Integer arg1odaDataType = args.getValueExpression( 1 ).getOdaDataType( );
			if ( arg1odaDataType.intValue( ) == java.sql.Types.CHAR
					|| arg1odaDataType.intValue( ) == java.sql.Types.VARCHAR )
			{
				result += " ESCAPE " + queryModel.parse( args.getValueExpression( 1 ) ); //$NON-NLS-1$
			}
			else
			{
				throw new OdaException( 
						new IllegalArgumentException( 
								"A non-String argument passed to the LIKE operator : Argument = " + args.getValueExpression( 1 ) ) );
			}
		}
		result += DELIMIT_END;

		return result;
	}
	
	/**
	 * Validation is a full conversion whose text is discarded.
	 */
	public static void validate( FilterExpression expr, QueryModel queryModel ) 
			throws OdaException 
	{
		convert( expr, queryModel );
	}

	/** Verifies that the expression variable used by the specified custom 
	 * expression has a supported data type, and that none of its non-null
	 * arguments has a null or unknown ODA data type.
	 * @param customExpr	the definition of a custom expression
	 * @throws OdaException	if the variable has an unsupported data type or
	 * 				an argument has a null or unknown ODA data type
	 */
	private static void validateExprVariableDataType( CustomExpression customExpr )
			throws OdaException
	{
		// The variable is validated against the definition's restrictions. Arguments are checked
		// too, but arguments holding a null value are skipped, so only typed, non-null arguments
		// must have a known ODA data type.
		try
		{
			// First validate the ODA data types of the variable - throws OdaException if validation fails
			QueryModel.validateSupportedVariableDataTypes( 
							customExpr.getVariable( ).getValueExpression( ),
							customExpr.getDefinition( ).getVariableRestrictions( ) );
			
			// Validate the ODA data type of the arguments of the custom expression
			int count = ( customExpr.getArguments( ) == null ) ? 0 : customExpr.getArguments().valueCount( );
			for ( int i = 0; i < count; i++ )
			{
				ValueExpression valex = customExpr.getArguments( ).getValueExpression( i );
				if( !QueryModel.isNullValue( valex ) )
				{
					Integer odaDataType = valex.getOdaDataType( );
					if ( odaDataType == null ||
						 odaDataType.intValue( ) == ValueExpression.UNKNOWN_ODA_DATA_TYPE.intValue( ) )
					{
						// The message reports the offending type, the expression name and the
						// zero-based argument index.
						LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.NON_SUPPORTED_FUNC_ARG_TYPE", String.valueOf( odaDataType ), customExpr.getName( ), Integer.toString( i ) ); //$NON-NLS-1$
						throw new OdaException( le );
					}
				}
			}
		}
		catch( OdaException ex )
		{
			// Raise a filter expression exception wrapping the original exception
			throw ValidatorUtil.newFilterExprException( customExpr, ex );
		}
		
		// Fall through ==> valid
	}
}
