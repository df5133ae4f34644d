package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.ExecSerializer;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.PMaterialize;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.security.ISecurityToken;

import java.util.List;

/**
 * Collection of routines to assist with physical optimization
 */
public final class PhysicalOptimization
{
	public static void invoke(QueryProgram qp, ISecurityToken token) throws LocalizedException
	{
		List executionUnits = qp.getExecutionUnitsInOrder();
		ExecutionUnit executionUnit = qp.getTopLevelExecutionUnit();
		ExtractProgram pep = executionUnit.pep;
		if (!pep.isEmpty())
		{
			Optimizer optimizer = canPushOperators(qp) ? PhysicalRules.OPTIMIZER_PUSHING : PhysicalRules.OPTIMIZER;
			optimizer.optimize(pep, token);	

			addMaterializationToDepEUs(executionUnits, executionUnit);

			if (QueryOptSettings.getApplyIndexing(qp))
			{
				IndexOptimization.invoke(pep);
				optimizer.optimize(pep, token);
			}
		}

		PostPushing.processQP(qp);

		if(QueryProgram.isSanityCheckEnabled())
		{
			ExecSerializer.toString(qp, true);
		}
		qp.setCompilationState(QueryCompiler.PHYSICAL_OPTIMIZATION);
		qp.sanity();		
	}

	static boolean canPushOperators(QueryProgram qp)
	{
		return qp.getPragma("pushOperators" , "true").equalsIgnoreCase("false") ?
			false : true;
	}

	static void addMaterializationToDepEUs(List eus, ExecutionUnit topEU)
	{
		for (int i = 0; i < eus.size(); i++)
		{
			ExecutionUnit eu = (ExecutionUnit)eus.get(i);
			if ((ExecutionUnit)eus.get(i) != topEU)
			{
				addMaterializationToDepEU(eu);
			}
		}
	}

	static void addMaterializationToDepEU(ExecutionUnit eu)
	{					
		IExtractOperator candidate = null;
		IExtractOperator op = eu.pep.getRootOperator();
		
		if (op == null)
		{
			return;
		}

		// Walk down the single-operand chain looking for the lowest
		// correlated select.
		while (op.getNumOperands() == 1 && op.type != IExtractOperator.PDEPENDENT_JOIN)
		{
			if (op.type == IExtractOperator.SELECT)
			{
				Select sel = (Select)op;
				if (sel.isCorrelated())
				{
					// The candidate is overwritten on each match, so the deepest correlated select
					// wins. The walk stops at a dependent join or an operator without exactly one
					// operand.
					candidate = sel;
				}
			}

			op = op.getOperand();
		}

		// Units without a correlated select on that chain are left unchanged.
		if (candidate == null)
		{
			return;
		}

		IExtractOperator operand = candidate.getOperand();
		// The materialization is placed directly above the candidate's operand, so it sits between
		// that operand and the select, and it becomes the unit's start operator.
		PMaterialize mat = new PMaterialize(operand.getContainingExtractProgram(), operand.getRootOutputColumn());
		mat.putMeAbove(operand, operand.getRootOutputColumn());
		eu.setStartOperator(mat);
	}
}
