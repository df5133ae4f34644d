package com.obvivio.data.oda.ais.helper;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.data.oda.ais.helper.QueryModel.ResultColumn;
import com.obvivio.data.oda.ais.spec.ExprValidator;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.ValidationContext;
import org.eclipse.datatools.connectivity.oda.spec.result.AggregateExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.CustomAggregate;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultProjection;
import org.eclipse.datatools.connectivity.oda.spec.util.ValidatorUtil;

/**
 * Applies an ODA ResultProjection to a QueryModel by adding, hiding and aggregating columns,
 * editing the select and group-by lists it gets from the model.
 */
public class ResultSpecHelper
{
	
	 public static final String AGGREGATE_OPERATOR_COUNT    = "COUNT";
	 public static final String AGGREGATE_OPERATOR_AVG      = "AVG";
	 public static final String AGGREGATE_OPERATOR_SUM      = "SUM";
	 public static final String AGGREGATE_OPERATOR_MIN      = "MIN";
	 public static final String AGGREGATE_OPERATOR_MAX      = "MAX";

	/**
	 * Converts the specified result projection specification to query model.
	 * @param resultProj
	 * @param queryModel
	 * @return true if the result spec changes the query model; false otherwise
	 * @throws OdaException
	 */
	public static boolean convert( ResultProjection resultProj,
            QueryModel queryModel )
    throws OdaException
    { 
        if (resultProj == null)
            return false;  // nothing to project
        
        try
        {
            // Both calls run before the results are combined, so aggregates are always projected
            // even when columns changed. Columns are settled first, so aggregates are matched
            // against the adjusted select list.
            boolean bProjCol = projectColumns( resultProj, queryModel );
            boolean bProjAgg = projectAggregates( resultProj, queryModel );

            return (bProjCol || bProjAgg);
        }
        catch (OdaException ex)
        {
            // Any failure is rethrown wrapped together with the projection that caused it.
            throw ValidatorUtil.newResultProjectionException( resultProj, ex );
        }
    }

	static boolean projectColumns( ResultProjection resultProj,
            QueryModel queryModel )
    throws OdaException
    {
        if (resultProj == null)
            return false;  // nothing to project
        
        // Additions run first, so the list searched for hidden columns already holds the added
        // ones. Both calls always run.
        boolean bAddCol = projectAdditionalColumns( queryModel, 
                                        resultProj.getAddedResultColumns() );
        boolean bHideCol = projectHiddenColumns( queryModel, 
                                        resultProj.getHiddenResultColumns() );    
        
        return (bAddCol || bHideCol);
    }
    
    private static boolean projectAdditionalColumns( QueryModel queryModel, 
            Map<ColumnIdentifier,ExpressionVariable> additionalColumnMap )
    throws OdaException
    {
        // The map must not be null, since isEmpty is called on it directly.
        if (additionalColumnMap.isEmpty())
            return false;  // nothing to add

        List<ResultColumn> resultColumns = queryModel.getSelectList();
        
        ExpressionVariable exprVar;
        String columnExpr;
        // Each entry appends one QUERY_EXPRESSION column at the end of the list, named by the
        // identifier's name expression, in the map's iteration order.
        for( Entry<ColumnIdentifier, ExpressionVariable> addedColumnEntry : 
            additionalColumnMap.entrySet() )
        {
            exprVar = addedColumnEntry.getValue();
            columnExpr = queryModel.parse( exprVar.getValueExpression() );
            // Entries handled earlier in this loop have already been added to resultColumns when
            // this throws.
            if (columnExpr == null)
            {
                LocalizedException le = new LocalizedException(
                        "com.obvivio.data.oda.ais.spec.INVALID_COLUMN_VARIABLE",
                        exprVar.getValueExpression().toString(), 
                        addedColumnEntry.getKey().getNameExpression() );
                throw new OdaException( le );
            }
            
            ResultColumn newResultColumn = new ResultColumn(columnExpr, 
                        addedColumnEntry.getKey().getNameExpression() );
            newResultColumn.setColumnType( ResultColumn.QUERY_EXPRESSION );
            resultColumns.add( newResultColumn );
        }
        
        return true;        // have made changes
    }
    
    private static boolean projectHiddenColumns( QueryModel queryModel, 
            List<ColumnIdentifier> hiddenColumnIds )
    throws OdaException
    {
        if (hiddenColumnIds.isEmpty())
            return false;   // nothing to hide
        
        List<ResultColumn> resultColumns = queryModel.getSelectList();
        if ( resultColumns.isEmpty() )
            return false;   // nothing in select list
        
        // find all matching columns to be removed from select list; put
        // result in a set to avoid potentially duplicate ResultColumn items
        Set<ResultColumn> allTargetHiddenColumns = 
                new HashSet<ResultColumn>( resultColumns.size() ); 
        
        List<ResultColumn> targetHiddenColumns;
        // Every hidden id must match at least one column. A single unmatched id throws before
        // anything is removed, so this method then leaves the list as it was.
        for (ColumnIdentifier hiddenColumnId : hiddenColumnIds )
        {
            targetHiddenColumns = QueryModel.findResultColumns(resultColumns, hiddenColumnId);
            if ( ! targetHiddenColumns.isEmpty() )
            {
                allTargetHiddenColumns.addAll( targetHiddenColumns );
            }
            else
            {
                // hidden column didn't match a column in select list
                throw new OdaException( 
                        new java.lang.IllegalArgumentException( 
                                "Hidden column didn't match any columns in the select list: "
                                + hiddenColumnId ) );
            }
        }

        if ( allTargetHiddenColumns.isEmpty() )
            return false;   // nothing to remove
        
        boolean projectedHiddenColumns = false;
        
        for (ResultColumn targetHiddenColumn : allTargetHiddenColumns )
        {
            // List.remove drops only the first element equal to the target. The set ensures each
            // matched column is removed once.
            resultColumns.remove( targetHiddenColumn );
            projectedHiddenColumns = true;
        }
        
        return projectedHiddenColumns;
    }
    
    static boolean projectAggregates( ResultProjection resultProj,
            QueryModel queryModel )
    throws OdaException
    {
        // check if nothing to aggregate
        if (resultProj == null || resultProj.getAggregatedColumns().isEmpty())
            return false;  // nothing to project
        
        // map of result column to its aggregate column
        List<ResultColumn> resultColumns = queryModel.getSelectList();
        Map<ColumnIdentifier, AggregateExpression> aggregateMap = resultProj.getAggregatedColumns();
        Map<ResultColumn, ResultColumn> aggregateResultColumns = 
                new LinkedHashMap<ResultColumn, ResultColumn>( aggregateMap.size() );
        
        // first pass to build map of result and aggregate columns
        // 1.) for each column to be aggregated, find any columns that match it
        // 2.) for each column matched, find the AggregateExpression associated with ColumnIdentifier
        // 3.) build aggregate result column and map it with the matched column
        AggregateExpression aggrExpr;
        ResultColumn aggrColumn;
        List<ResultColumn> targetColumns;
        // First pass: map each matched select-list column to a new aggregate column. Nothing in
        // the list changes until every identifier has been checked.
        for (ColumnIdentifier targetColumnId : aggregateMap.keySet() )
        {
            // validate target column identifier
            if (! queryModel.isValidResultColumnNumber( targetColumnId ) )
            {
                LocalizedException le = new LocalizedException(
                        "com.obvivio.data.oda.ais.spec.INVALID_COLUMN_ORDINAL",
                        targetColumnId.toString() );
                throw new OdaException( le );
            }

            targetColumns = QueryModel.findResultColumns( resultColumns, targetColumnId );
            if (targetColumns.isEmpty())
            {
                LocalizedException le = new LocalizedException(
                        "com.obvivio.data.oda.ais.spec.INVALID_COLUMN_IDENTIFIER",
                        targetColumnId.toString() );
                throw new OdaException( le );
            }
            
            aggrExpr = aggregateMap.get( targetColumnId );
            for (ResultColumn aTargetColumn : targetColumns)
            {
                // The aggregate is parsed once per matched column, so each match gets its own
                // ResultColumn instance.
                aggrColumn = queryModel.parseAggregateExpression( aggrExpr );
                aggregateResultColumns.put( aTargetColumn, aggrColumn );
            }
        }
        
        // second pass to replace result columns with their aggregate version and
        // adjust group by list 
        ResultColumn resultColumn;
        // Second pass: replace columns at the same index and group the rest. For example, a select
        // list [a, b, c] with b summed becomes [a, SUM(...), c], and a and c are appended to the
        // group-by list.
        for (int i=0; i < resultColumns.size(); i++ )
        {
            resultColumn = resultColumns.get( i );
            aggrColumn = aggregateResultColumns.get( resultColumn );
            
            if (aggrColumn != null)
             {
                 // a column to be replaced with its aggregated version
                 if (!aggrColumn.hasAlias())
                     aggrColumn.setAlias( resultColumn.getIdentifier() );

                 resultColumns.remove( i );
                 resultColumns.add( i, aggrColumn );
             }
             else
             {
                 // a column not to be aggregated
                 // it's a non-aggregate column; track it in group by list
                 queryModel.getGroupByList().add( resultColumn );
             }
        }
        
        return true;
    }

    /**
     * Builds COUNT, AVG, SUM, MIN or MAX text. The name comes from a CustomAggregate id, otherwise
     * the alias, otherwise toString, and is matched case-insensitively. Any other name throws.
     */
    static ResultColumn createAggregateExpression( AggregateExpression aggrExpr,
                            QueryModel queryModel )
        throws OdaException
    {
    	String aggrFuncName = (aggrExpr instanceof CustomAggregate) ? 
    			((CustomAggregate)aggrExpr).getId() : aggrExpr.getAlias();
    	if(aggrFuncName == null) 
    	{
    		aggrFuncName = aggrExpr.toString();
    	}
        String result;       
		if (aggrFuncName.equalsIgnoreCase(AGGREGATE_OPERATOR_COUNT))
		{
			result = "COUNT(";
			// COUNT becomes COUNT(*) when there are no variables, or when neither nulls nor
			// duplicates are ignored. Otherwise it falls through to the single-variable form, such
			// as COUNT(DISTINCT x).
			if(aggrExpr.getVariables() == null
					|| aggrExpr.getVariables().size() == 0
					|| (!aggrExpr.ignoresNullValues()
					&& !aggrExpr.ignoresDuplicateValues()))
			{
				result += "*)";
				ResultColumn aggrColumn = new ResultColumn(result, null);
				aggrColumn.setColumnType( ResultColumn.QUERY_EXPRESSION );
		        if (aggrExpr.getAlias() != null)
		            aggrColumn.setAlias( aggrExpr.getAlias() );
				return aggrColumn;
			}			
		}
		else if(aggrFuncName.equalsIgnoreCase(AGGREGATE_OPERATOR_AVG))
		{
			result = "AVG(";
		}
		else if(aggrFuncName.equalsIgnoreCase(AGGREGATE_OPERATOR_SUM))
		{
			result = "SUM(";
		}
		else if(aggrFuncName.equalsIgnoreCase(AGGREGATE_OPERATOR_MIN))
		{
			result = "MIN(";
		}
		else if(aggrFuncName.equalsIgnoreCase(AGGREGATE_OPERATOR_MAX))
		{
			result = "MAX(";
		}
		else 
		{
			throw new OdaException( new IllegalArgumentException( "Unsupported CustomAggregate : " + aggrExpr) );
		}

    	// Exactly one variable is required here. Zero or several variables throw
    	// INVALID_AGGR_VARIABLE.
    	if( (aggrExpr.getVariables() != null) 
    			&& ( aggrExpr.getVariables().size() == 1 ) )
    	{
	        ExpressionVariable exprVar = aggrExpr.getVariables().get( 0 );
	        String varExpr = queryModel.parse( exprVar.getValueExpression() );
	        if (varExpr == null)
	        {
	            LocalizedException le = new LocalizedException(
	                    "com.obvivio.data.oda.ais.spec.INVALID_AGGR_VARIABLE",
	                    aggrExpr.toString() );
	            throw new OdaException( le );
	        }
	        
 			// DISTINCT follows ignoresDuplicateValues. For example, SUM over x with duplicates
 			// ignored gives "SUM(DISTINCT x)". ignoresNullValues only affects the COUNT(*) choice.
 			if( aggrExpr.ignoresDuplicateValues() )
 			{
 				result += "DISTINCT ";
 			}
 			result += varExpr + ")";
    	}	        
    	else
        {
	        LocalizedException le = new LocalizedException(
	                    				"com.obvivio.data.oda.ais.spec.INVALID_AGGR_VARIABLE",
	                    				aggrExpr.toString() );
	        throw new OdaException( le );
        }
                
        ResultColumn aggrColumn = new ResultColumn(result, null);
        aggrColumn.setColumnType( ResultColumn.QUERY_EXPRESSION );
        if (aggrExpr.getAlias() != null)
            aggrColumn.setAlias( aggrExpr.getAlias() );
        return aggrColumn;
    }
     
    /**
     * Validates the result projection specification with query model.
     * @param resultProj
     * @param queryModel
     * @throws OdaException
     */
    public static void validate( ResultProjection resultProj,
            QueryModel queryModel )
    throws OdaException
    {
        if (resultProj == null)
            return;  // nothing to project
        
        // check if nothing to validate
        if (resultProj.getAggregatedColumns().isEmpty() 
                && resultProj.getAddedResultColumns().isEmpty()
                && resultProj.getHiddenResultColumns().isEmpty() )
        {
            return;  // nothing to validate
        }
        
        // gather any exceptions during validation into a single exception
        OdaException rootEx = null; 
        // Each check gets its own try block, so aggregate validation still runs after
        // hidden-column validation fails. Their errors are then thrown as one gathered exception.
        try
        {
            // validate hidden columns
            validateColumnProjection( resultProj, queryModel );
        }
        catch (OdaException ex)
        {
            rootEx = ValidatorUtil.addException( rootEx, ex );
        }

        try
        {
            // validate columns to be aggregated
            validateAggregateProjection( resultProj, queryModel );
        }
        catch (OdaException ex)
        {
            rootEx = ValidatorUtil.addException( rootEx, ex );
        }

        // throw the root-most exception with all gathered exceptions
        if (rootEx != null)
            throw rootEx;
    }

    /**
     * Checks hidden column identifiers only. Every invalid one is gathered before anything is
     * thrown.
     */
    static void validateColumnProjection( ResultProjection resultProj, QueryModel queryModel )
        throws OdaException
    {
        if (resultProj == null)
            return;  // nothing to project

        // gather any exceptions during validation into a single exception
        OdaException rootEx = null;
        
        if (! resultProj.getHiddenResultColumns().isEmpty())
		{
			for( ColumnIdentifier column : resultProj.getHiddenResultColumns() )
			{
			    // check if hidden column identifiers specifies a column in the select list
				if(!queryModel.isValidResultColumnNumber(column) )
                {
				    LocalizedException le = new LocalizedException(
                                    "com.obvivio.data.oda.ais.spec.INVALID_COLUMN_IDENTIFIER",
                                    column.getNameExpression() );
				    rootEx = ValidatorUtil.addException( rootEx, new OdaException( le ) );
                }
				
				// TODO: check if hidden columns would cause no residual columns?
			}
		}

        if (rootEx != null)
            throw rootEx;
	}

    private static void validateAggregateProjection( ResultProjection resultProj, QueryModel queryModel )
        throws OdaException
    {
        Map<ColumnIdentifier, AggregateExpression> aggregateMap = resultProj.getAggregatedColumns();
        if (aggregateMap.isEmpty())
            return;

        // One fresh context, carrying the query text and this model, is shared by all aggregate
        // validations.
        ValidationContext myContext = new ValidationContext( new ExprValidator());
        myContext.setQueryText( queryModel.getQueryText() );
        QueryModel.addContextQueryModel( myContext, queryModel );

        // gather any exceptions during validation into a single exception
        OdaException rootEx = null;
        
        for( ColumnIdentifier column : aggregateMap.keySet() )
		{
			// check if aggregate column identifiers specifies a column in the select list
			if(!queryModel.isValidResultColumnNumber(column) )
            {
			    // An invalid column id is recorded, but its aggregate is still validated so that
			    // all problems are reported together.
			    LocalizedException le = new LocalizedException(
                                "com.obvivio.data.oda.ais.spec.INVALID_COLUMN_IDENTIFIER",
                                column.getNameExpression() );
			    rootEx = ValidatorUtil.addException( rootEx, new OdaException( le ) );
            }
			
			AggregateExpression aggrExpr = aggregateMap.get( column );
			try
			{
    			aggrExpr.validate( myContext );	        
			}
			catch (OdaException ex)
			{
			    rootEx = ValidatorUtil.addException( rootEx, ex );
			}
		}
        
        if (rootEx != null)
            throw rootEx;
    }

    /**
     * Checks the variables of a custom aggregate; no check is performed on them yet.
     * @throws OdaException if a problem was gathered for the aggregate
     */
    static void validateExprVariableDataType(AggregateExpression aggrExpr)
    throws OdaException
    {
        // TODO : to revisit the aggregation validation
        if (! (aggrExpr instanceof CustomAggregate))
        	return;

        CustomAggregate customAggrExpr = (CustomAggregate) aggrExpr;
        OdaException rootDriverEx = null;

        List<ExpressionVariable> variables = customAggrExpr.getVariables();
        for(ExpressionVariable exprVar : variables)
        {
		}

        if (rootDriverEx != null)
            throw ValidatorUtil.newAggregateException( customAggrExpr, rootDriverEx );
	}
	
}
