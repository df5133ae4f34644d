package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.SQLFunctionDefinition;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for setting up the parameter columns of
 * function calls present in the query. 
 *
 */
public final class CanonFunction
{
	/** Sets up the function parameters in the top-level extract program and,
	 * if needed, adds a top-level iterate for a dependent join.
	 * 
	 * @param qp
	 * @param context
	 * @throws LocalizedException
	 */
	public static void invoke(final QueryProgram qp, final RepositoryContext context) throws LocalizedException
	{
		ExtractProgram lep = qp.getTopLevelExecutionUnit().lep;
		
		// With no operators there is nothing to set up, and no iterate is added.
		if ( lep.isEmpty() )
			return;
		
		IExtractOperator rootOp =  lep.getRootOperator();		
		
		boolean needJoin = setupParamDepJoin(rootOp, context);
		
		if ( needJoin )
		{
			// This runs only when a parameterised source reported a dependency along the
			// first-operand path.
			ViewComp.addTopLevelIterate( lep.getExecutionUnit().cp, IJoinOperator.DEPENDENT_JOIN );
		}
		
	}

	/** Walks the operator tree and sets up the parameters of every source
	 * that has them.
	 * 
	 * @param op
	 * @param context
	 * @return true if a dependent join is needed
	 * @throws LocalizedException 
	 */
	private static boolean setupParamDepJoin(
		IExtractOperator op,
		RepositoryContext context
	) throws LocalizedException
	{
		boolean lhsNeedDJ = false;
		
		for (int i = 0, count = op.getNumOperands(); i < count; i++)
		{
			final IExtractOperator operand = op.getOperand(i);
			
			// Every operand is visited so that every source gets its parameters set up, although
			// only operand 0's result is kept.
			final boolean result = setupParamDepJoin(operand, context);
			
			// Needs reported by operands after the first are dropped.
			if ( result == true && i == 0  )			
				lhsNeedDJ = true;
		}
		
		if ( ! (op instanceof IExtractSource ) )
			return lhsNeedDJ;	
		
		IExtractSource source = (IExtractSource) op;
		
		if (source.hasParameters())
		{
			ViewComp.verifyAndRecordParameters( source );
			
			// For a source, its own result replaces anything reported by its operands.
			return setupFuncParams( source, context );
		}
		
		return false;
	}


	private static boolean setupFuncParams(IExtractSource source, RepositoryContext context)
		throws LocalizedException
	{
		QueryProgram qp =  source.getQueryProgram();
			
		//create our new set of columns
		ExecutionUnit eu = source.getExecutionUnit();
		
		ObjectName funcName = (ObjectName)source.getDataSource();
		
		FunctionDefinition func = qp.getFunction(funcName, context);
		
		CompilerSchema schema = CompilerSchema.getSchema(func, context);
		
		CompilerSchema.FunctionParam[] params = schema.params;
		
		List newParamList = new ArrayList(params.length);
		
		{
			for (int i = 0, len = params.length; i < len; i++)
			{
				CompilerSchema.FunctionParam param = params[i];
			
				Column formalParam = new Column(param.name, eu, param.nimbleType, param.name);
				
				// Formals and actuals pair by position: the source needs at least params.length
				// parameters.
				eu.addFormalParam(formalParam, source.getParameter(i) );
				
				newParamList.add( formalParam );
			}
		}		
		
		// The source now holds formals only. The actuals are reachable only through the unit's
		// formal-to-actual map.
		source.setParameters( newParamList );
		
		// SQL functions collapse formal→proxy→actual into formal→actual and never need a dependent
		// join.
		if (func instanceof SQLFunctionDefinition)
		{
			HashMap formal2actual = (HashMap)eu.getFormal2ActualMap();
			
			for (Iterator iter = newParamList.iterator(); iter.hasNext();)
			{
				Column formalColumn = (Column)iter.next();
				
				//get the proxy column tied to the formal one
				Object proxyColumn = formal2actual.get(formalColumn);

				//get the actual column tied to the proxy one
				Object actualColumn = formal2actual.get(proxyColumn);
				
				// If the proxy has no further mapping, the formal stays mapped to the proxy.
				if ( actualColumn != null )
				{
					((Column)proxyColumn).removeUser(source);
			
					formal2actual.put(formalColumn, actualColumn);
				}
			}//end for
			
			return false;
		}
		
		// Every non-SQL function with parameters reports that a dependent join is needed.
		return true;
	}
}
