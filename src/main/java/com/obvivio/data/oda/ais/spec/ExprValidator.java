package com.obvivio.data.oda.ais.spec;

import com.obvivio.ais.oda.Util;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.data.oda.ais.Connection;
import com.obvivio.data.oda.ais.Driver;
import com.obvivio.data.oda.ais.helper.CombinedValueExpressionHelper;
import com.obvivio.data.oda.ais.helper.FilterSpecHelper;
import com.obvivio.data.oda.ais.helper.FunctionHelper;
import com.obvivio.data.oda.ais.helper.QueryModel;
import com.obvivio.data.oda.ais.helper.ResultSpecHelper;
import com.obvivio.oda.util.logging.Level;

import java.util.HashMap;
import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.IValidator;
import org.eclipse.datatools.connectivity.oda.spec.ValidationContext;
import org.eclipse.datatools.connectivity.oda.spec.ValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.impl.ValidatorBaseImpl;
import org.eclipse.datatools.connectivity.oda.spec.result.AggregateExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.CustomAggregate;
import org.eclipse.datatools.connectivity.oda.spec.result.FilterExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultProjection;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultSetSpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.AndExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.filter.CustomExpression;
import org.eclipse.datatools.connectivity.oda.spec.util.ValidatorUtil;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.AtomicValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.CombinedValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.CustomFunction;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.FunctionValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.NestedValueExpression;

/**
 * Checks result set specs against a QueryModel parsed from the context's query text. To parse, it
 * opens a connection and stores it in the context connection's properties, where later calls reuse
 * it. closeConnection releases it.
 */
public class ExprValidator extends ValidatorBaseImpl implements IValidator
{

	private static final String NAMESPACE = ExprValidator.class.getName( );

	/**
	 * Application context data is read from the validation context under this key and handed to a
	 * newly opened connection.
	 */
	private static final String APPCONTEXT_KEY = "org.eclipse.birt.data.applicationContext"; //$NON-NLS-1$

	/**
	 * This is the context data key for the cached QueryModel. It is prefixed with the class name
	 * so it cannot collide with other context data.
	 */
	public static final String CONTEXT_PROPERTY_QUERY_MODEL = NAMESPACE
			+ ".QueryModel"; //$NON-NLS-1$

	/**
	 * Every custom filter, aggregate and function must carry this extension id to pass
	 * validateSyntax.
	 */
	public static final String COM_AIS_EXTENSION_ID = "com.obvivio.data.oda.ais.dynamicResultSetExtension"; //$NON-NLS-1$

	/*******************************************************************************
	 * Key in the connection properties holding a handle to the live
	 * connection object.
	 *******************************************************************************/
	private static final String CONNECTION_INSTANCE_PROP = NAMESPACE
			+ ".ConnProp"; //$NON-NLS-1$

	public static final String APPL_ULOCALE_PROP = NAMESPACE + ".ULocaleProp"; //$NON-NLS-1$

	/*******************************************************************************
	 * Supported variable types in expressions
	 *******************************************************************************/
	private static final ExpressionVariable.VariableType[] supportedVariableTypes = {
			ExpressionVariable.VariableType.RESULT_SET_COLUMN,
			ExpressionVariable.VariableType.QUERY_EXPRESSION };

	/*******************************************************************************
	 * Validates the consistence of the filter, result projection and sort
	 * specifications over a query in context. Query text must be specified
	 * in the context of this object. NOTE: 1) treats any one of the
	 * specifications to be null as a valid specification and validates
	 * consistency for those that are not null
	 * 
	 * @param resultSetSpec
	 * @param context
	 * @throws OdaException
	 *******************************************************************************/
	public void validate( ResultSetSpecification resultSetSpec,
			ValidationContext context ) throws OdaException
	{
		if ( resultSetSpec == null )
			return;

		// Errors from both steps are collected, so a single call reports filter or projection
		// problems together with sort problems instead of stopping at the first.
		OdaException rootEx = null;

		try
		{
			validateQueryContext( resultSetSpec.getFilterSpecification( ),
					resultSetSpec.getResultProjection( ),
					context );
		}
		catch ( OdaException ex )
		{
			rootEx = ValidatorUtil.addException( rootEx, ex );
		}

		try
		{
			// Overload resolution sends this to validate(SortSpecification, ValidationContext).
			validate( resultSetSpec.getSortSpecification( ), context );
		}
		catch ( OdaException ex )
		{
			rootEx = ValidatorUtil.addException( rootEx, ex );
		}

		if ( rootEx != null )
			throw rootEx;
	}

	/*******************************************************************************
	 * Validate a filter expression over a query in context. Query text must
	 * be specified in the context of this object.
	 * 
	 * @param expr
	 * @param context
	 * @throws OdaException
	 *******************************************************************************/
	public void validate( FilterExpression expr, ValidationContext context )
			throws OdaException
	{
		if ( expr == null )
			return;

		try
		{
			validateQueryContext( expr, null, context );
		}
		catch ( OdaException ex )
		{
			// errors are passed over for And expressions
			if ( !( expr instanceof AndExpression ) )
				throw ValidatorUtil.newFilterExprException( expr, ex );
		}
	}

	// @oda.todo : If Aggregate expressions can be used along with filter
	// expression,
	// common validations applicable to aggregate expression that are performed
	// in
	// validate(FilterExpression) and in validate(AggregateExpression) calls
	// should be refactored and placed in a separate method that will be invoked
	// for both argument types.
	@Override
	public void validateSyntax( FilterExpression expr,
			ValidationContext context ) throws OdaException
	{
		// Only CustomExpression instances are checked; any other filter type passes without error.
		if ( !( expr instanceof CustomExpression ) )
			return; // unsupported expression; ignore

		CustomExpression customExpr = (CustomExpression) expr;

		// Most validations are type specific; Validate expression type
		ValidatorUtil.validateCustomExprType( customExpr,
				AisFilterExpression.class );

		// The checks run in order and the first failure throws. A wrong class is therefore
		// reported before a wrong extension id, a missing variable or an unsupported variable
		// type.
		ValidatorUtil.validateCustomExprExtension( customExpr,
				COM_AIS_EXTENSION_ID );
		ValidatorUtil.validateHasExprVariable( customExpr );
		ValidatorUtil.validateSupportedVariableTypes( customExpr,
				supportedVariableTypes );
	}

	private void validateQueryContext( FilterExpression filterExpr,
			ResultProjection resultProj, ValidationContext context )
			throws OdaException
	{
		// A null context, missing query text or missing connection yields no model. The semantic
		// checks are then skipped and the spec counts as valid.
		QueryModel queryModel = parseQueryInContext( context );
		if ( queryModel == null )
			return;

		OdaException rootEx = null;

		if ( filterExpr != null )
		{
			try
			{
				FilterSpecHelper.validate( filterExpr, queryModel );
			}
			catch ( OdaException ex )
			{
				rootEx = ValidatorUtil.addException( rootEx, ex );
			}
		}

		if ( resultProj != null )
		{
			try
			{
				ResultSpecHelper.validate( resultProj, queryModel );
			}
			catch ( OdaException ex )
			{
				rootEx = ValidatorUtil.addException( rootEx, ex );
			}
		}

		if ( rootEx != null )
			throw rootEx;
	}

	/*****************************************************************************
	 * Validates an aggregate expression over a query in context. Query text
	 * must be specified in the context of this object.
	 * 
	 * @param aggrExpr
	 * @param context
	 * @throws OdaException
	 *******************************************************************************/
	@Override
	public void validate( AggregateExpression aggrExpr,
			ValidationContext context ) throws OdaException
	{
		if ( !( aggrExpr instanceof CustomAggregate ) )
			return; // unsupported expression type; ignore

		// Semantic checks need a parsed query; without one the aggregate is accepted.
		QueryModel queryModel = parseQueryInContext( context );
		if ( queryModel == null )
			return;

		// Parse selected column in aggregate expression to ensure is
		// an interpretable expression
		queryModel.parseAggregateExpression( aggrExpr );
	}

	@Override
	public void validateSyntax( AggregateExpression aggrExpr,
			ValidationContext context ) throws OdaException
	{
		if ( !( aggrExpr instanceof CustomAggregate ) )
			return; // unsupported expression type; ignore

		CustomAggregate customAggrExpr = (CustomAggregate) aggrExpr;

		ValidatorUtil.validateCustomExprExtension( customAggrExpr,
				COM_AIS_EXTENSION_ID );
		ValidatorUtil.validateSupportedVariableTypes( customAggrExpr,
				supportedVariableTypes );

		// For COUNT, the only rejected combination is including nulls while ignoring duplicates.
		// Ignoring nulls, with or without duplicates, and including nulls without ignoring
		// duplicates are all accepted.
		if ( QueryModel.isCountAggregateExpression( customAggrExpr.getId( ) ) )
		{
			// a COUNT that ignores duplicate values cannot include NULL values
			if ( customAggrExpr.ignoresNullValues( ) == false
					&& customAggrExpr.ignoresDuplicateValues( ) == true )
			{
				LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.COUNT_CONFLICT_ATTRS" ); //$NON-NLS-1$
				throw new OdaException( le );
			}
		}
		else
		// other aggregation operations
		{
			// includes NULL values in aggregation
			if ( customAggrExpr.ignoresNullValues( ) == false )
			{
				// Every aggregate other than COUNT must ignore nulls, whatever its duplicate
				// setting.
				LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.AGGR_FUNC_CANNOT_INCL_NULLS", //$NON-NLS-1$
						customAggrExpr.getName( ) );
				throw new OdaException( le );
			}
		}
	}

	@Override
	public void validate( ValueExpression valueExpr, ValidationContext context )
			throws OdaException
	{
		// FunctionValueExpression is an atomic subtype, so it is checked inside this branch. Other
		// atomic expressions are accepted as they are.
		if ( valueExpr instanceof AtomicValueExpression )
		{
			// @oda.todo : Review if FunctionValueExpression
			// definition can be optimized.
			if ( valueExpr instanceof FunctionValueExpression )
				validateFunctionValueExpression( (FunctionValueExpression) valueExpr,
						context );
			return;
		}

		if ( valueExpr instanceof CombinedValueExpression )
		{
			validateCombinedValueExpression( (CombinedValueExpression) valueExpr,
					context );
			return;
		}

		if ( valueExpr instanceof NestedValueExpression )
		{
			validateNestedValueExpression( (NestedValueExpression) valueExpr,
					context );
			return;
		}

		// unsupported valueExpression
		LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.spec.UNSUPPORTED_QUERY_TYPE", //$NON-NLS-1$
				valueExpr.toString( ) );
		throw new OdaException( le );
	}

	private void validateCombinedValueExpression(
			CombinedValueExpression odaCombinedExpr, ValidationContext context )
			throws OdaException
	{
		// Validate the combined expression itself
		CombinedValueExpressionHelper.validateCombinedValueExpression( odaCombinedExpr );

		// Validate left and right expressions
		validate( odaCombinedExpr.getLeftExpression( ), context );
		// The left side is validated first; if it throws, the right side is not checked.
		validate( odaCombinedExpr.getRightExpression( ), context );
	}

	private void validateNestedValueExpression(
			NestedValueExpression odaNestedExpr, ValidationContext context )
			throws OdaException
	{
		// Validate Nested expressions
		validate( odaNestedExpr.getNestedExpression( ), context );
	}

	private void validateFunctionValueExpression(
			FunctionValueExpression odaFunctionExpr, ValidationContext context )
			throws OdaException
	{

		QueryModel queryModel = parseQueryInContext( context );
		if ( queryModel == null )
			return;

		try
		{
			FunctionHelper.validate( odaFunctionExpr, queryModel );
		}
		catch ( OdaException ex )
		{
			// The failure is rewrapped so the error names the function expression.
			throw ValidatorUtil.newValueExprException( odaFunctionExpr, ex );
		}
	}

	@Override
	public void validateSyntax( ValueExpression valueExpr,
			ValidationContext context ) throws OdaException
	{
		if ( !( valueExpr instanceof CustomFunction ) )
			return; // unsupported expression type; ignore

		CustomFunction customExpr = (CustomFunction) valueExpr;

		ValidatorUtil.validateCustomExprExtension( customExpr,
				COM_AIS_EXTENSION_ID );
	}

	/*******************************************************************************
	 * Verifies that the sort specification has no null ordering and that
	 * its sort column numbers are valid for the query in context.
	 * 
	 * @param sortSpec
	 * @param context
	 * @throws OdaException
	 *******************************************************************************/
	public void validate( SortSpecification sortSpec, ValidationContext context )
			throws OdaException
	{
		// A spec with zero sort keys is valid even without any query context.
		if ( sortSpec == null || sortSpec.getSortKeyCount( ) == 0 )
			return; // valid as long as there are zero sort key requirements

		// no null ordering support
		ValidatorUtil.validateHasNoNullOrderingSpec( sortSpec );

		QueryModel queryModel = parseQueryInContext( context );
		if ( queryModel == null )
			return;

		OdaException rootEx = null;

		try
		{
			validateSortColumnNumbers( sortSpec, queryModel );
		}
		catch ( OdaException ex )
		{
			rootEx = ValidatorUtil.addException( rootEx, ex );
		}

		// @oda.todo : Implement verification for conflicting column
		// ordering specs in sort key requirements.

		if ( rootEx != null )
			throw rootEx;
	}

	/**
	 * Each invalid column adds its own exception with its array index, which starts at 0. All of
	 * them are thrown together.
	 */
	private void validateSortColumnNumbers( SortSpecification sortSpec,
			QueryModel queryModel ) throws OdaException
	{
		OdaException rootEx = null;

		ColumnIdentifier[] sortColumnIds = sortSpec.getSortColumns( );
		for ( int i = 0; i < sortColumnIds.length; i++ )
		{
			ColumnIdentifier aSortColumnId = sortColumnIds[i];

			if ( !queryModel.isValidResultColumnNumber( aSortColumnId ) )
			{
				rootEx = ValidatorUtil.addException( rootEx,
						ValidatorUtil.newSortKeyException( "Invalid column in sort spec : " //$NON-NLS-1$
								+ aSortColumnId,
								i ) );
			}
		}

		if ( rootEx != null )
			throw rootEx;
	}

	/*******************************************************************************
	 * Closes the connection saved in the validation connection's properties,
	 * if any. Does nothing if no such connection instance is present.
	 * 
	 * @param validationConnection
	 *******************************************************************************/
	public void closeConnection(
			ValidationContext.Connection validationConnection )
	{
		// The variable is declared outside the try so the log message can include the connection.
		IConnection conn = null;
		try
		{
			// Passing false means a missing saved connection is never opened just to be closed.
			conn = getConnection( validationConnection,
					false,
					new HashMap<>( ) );
			// After closing, the handle is removed from the properties so a later getConnection
			// opens a fresh connection instead of returning the closed one.
			if ( conn != null )
			{
				// close the connection
				conn.close( );

				// reset the internal hold of this connection handle
				setConnectionInProperties( validationConnection.getProperties( ),
						null );
			}
		}
		catch ( OdaException e )
		{
			// A failure is only logged and never rethrown. If close itself throws, the handle
			// stays in the properties.
			if ( Util.canLog( Level.INFO_LEVEL ) )
			{
				Util.log( Level.INFO_LEVEL,
						"Connection.close() request failed for : " + conn ); //$NON-NLS-1$
			}
		}
	}

	/*******************************************************************************
	 * Returns an initialized QueryModel instance over the query text
	 * specified in the validation context.
	 * 
	 * @param context
	 * @throws OdaException
	 *             if query cannot be parsed successfully
	 *******************************************************************************/
	private static QueryModel parseQueryInContext( ValidationContext context )
			throws OdaException
	{
		// check for context
		if ( context == null )
			return null;

		// check if a QueryModel can be constructed from context
		QueryModel parsedModel = getContextQueryModel( context );
		// A cached model is returned without parsing again. The cache lives in the context's data,
		// so it lasts as long as the context does.
		if ( parsedModel != null ) // cached earlier
			return parsedModel;

		// no model without query text
		String queryText = context.getQueryText( );
		if ( queryText != null )
		{
			IConnection conn = getConnection( context.getConnection( ),
					true,
					context.getData( APPCONTEXT_KEY ) );
			// A null connection also means no model, which makes the callers skip semantic checks.
			if ( conn == null )
				return null;

			// The cast requires the connection to be a Connection; any other IConnection would
			// raise ClassCastException.
			parsedModel = ( (Connection) conn ).newQueryModel( "ActuateIntegrationServiceDataSource", //$NON-NLS-1$
					queryText );
			// cache for future use
			setContextQueryModel( context, parsedModel );
		}
		return parsedModel;
	}

	/*******************************************************************************
	 * Retrieves a cached reference to the QueryModel instance (if any) held
	 * in the validation context.
	 * 
	 * @param context
	 * @return the cached QueryModel instance, or null if not available
	 *******************************************************************************/
	public static QueryModel getContextQueryModel( ValidationContext context )
	{
		if ( context == null )
			return null;

		QueryModel parsedModel = null;
		// instanceof is false for a missing entry, so an absent cache returns null.
		if ( context.getData( CONTEXT_PROPERTY_QUERY_MODEL ) instanceof QueryModel )
		{
			parsedModel = (QueryModel) context.getData( CONTEXT_PROPERTY_QUERY_MODEL );

			if ( context.getQueryText( ).equals( parsedModel.getQueryText( ) ) )
				return parsedModel;
		}

		return null;
	}

	public static void setContextQueryModel( ValidationContext context,
			QueryModel parsedModel )
	{
		// check for context
		if ( context == null )
			return;

		// cache for future access
		context.setData( CONTEXT_PROPERTY_QUERY_MODEL, parsedModel );
	}

	/*******************************************************************************
	 * Returns an IConnection that can be used for the life-time of this
	 * validator. If validationConnection contains a saved connection
	 * instance, this is the one that is returned. Else, if loadConnection
	 * is true, the connection properties present within
	 * ValidationContext.Connection are used to open a new IConnection
	 * instance.
	 * 
	 * @param validationConnection
	 * @return IConnection instance that can be used for the life-time of this
	 *         validator, or null, if parameter validationConnection is null
	 * @throws OdaException
	 *             if connection open request fails
	 *******************************************************************************/
	private static IConnection getConnection(
			ValidationContext.Connection validationConnection,
			boolean loadConnection, Object appContext ) throws OdaException
	{
		if ( validationConnection == null )
			return null;

		Properties connProperties = validationConnection.getProperties( );
		// Empty properties are treated like missing ones, and no connection is opened.
		if ( connProperties == null || connProperties.isEmpty( ) )
			return null;

		// check if a validator-saved connection instance is available
		IConnection conn = getConnectionFromProperties( connProperties );
		// A saved connection is reused whatever loadConnection says. Only when none is saved does
		// loadConnection decide whether to open one.
		if ( conn != null )
			return conn;
		else if ( loadConnection == false )
			return null;

		// The new connection is opened with these properties and then stored in the same
		// Properties object. Later calls that pass the same properties reuse it until
		// closeConnection removes it.
		conn = new Driver( ).getConnection( "com.obvivio.ais.oda" ); //$NON-NLS-1$
		conn.setAppContext( appContext );
		conn.open( connProperties );

		// save the new connection instance; caller should closeConnection at end
		// of validation request
		setConnectionInProperties( connProperties, conn );

		return conn;
	}

	public static Connection getConnectionFromProperties( Properties prop )
	{
		if ( prop == null )
			return null; // invalid property parameter

		Object conn = prop.get( CONNECTION_INSTANCE_PROP );
		// Only Connection instances count; any other value stored under the key is ignored.
		if ( conn != null && conn instanceof Connection )
			return (Connection) conn;

		return null;
	}

	public static void setConnectionInProperties( Properties prop,
			IConnection conn )
	{
		if ( prop == null )
			return; // invalid property parameter

		// remove property if intended to reset connection
		if ( conn == null )
		{
			// A null connection clears the key instead of storing null, which Properties would
			// reject.
			prop.remove( CONNECTION_INSTANCE_PROP );
		}
		else
		{
			// Save new IConnection instance in the property object
			// so that subsequent validate() requests can reuse it.
			prop.put( CONNECTION_INSTANCE_PROP, conn );
		}
	}
}
