package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.security.ISecurityToken;

import java.util.ArrayList;
import java.util.Objects;

public final class Optimizer
{
	public interface IRule
	{
		String getRuleID();

		boolean isLocalized();

		/**
		 * Apply this rule to this root operator. The rule may alter the operator
		 * tree. Returns true if an application occurred.
		 */
		boolean apply(IExtractOperator input, ISecurityToken token) throws LocalizedException;
	}

	public static final Optimizer LOGICAL_OPTIMIZER;
	public static final Optimizer JOIN_OPTIMIZER;

	/**
	 * Rules are tried in the order they were added, so on one operator select rules come before
	 * project rules and project rules before misc rules.
	 */
	static
	{
		LOGICAL_OPTIMIZER = new Optimizer();
		LOGICAL_OPTIMIZER.addRules(SelectRules.OPTIMIZER);
		LOGICAL_OPTIMIZER.addRules(ProjectRules.OPTIMIZER);
		LOGICAL_OPTIMIZER.addRules(MiscRules.OPTIMIZER);

		JOIN_OPTIMIZER = new Optimizer();
		JOIN_OPTIMIZER.addRules(JoinRules.OPTIMIZER);
	}

	private ArrayList rules = new ArrayList();

	public Optimizer()
	{
		// empty
	}

	/**
	 * Optimizes an entire execution unit.
	 */
	public boolean optimize(ExtractProgram ep, ISecurityToken token) throws LocalizedException
	{
		boolean optimized = false;
		
		if (ep.isEmpty())
		{
			return false;
		}

		// Keep optimizing from the root until no rule applies anymore.
		while (optimize(null, ep.getRootOperator(), token))
		{
			optimized = true;
		}

		return optimized;		
	}

	/**
	 * Applies the first enabled rule that fires on the given operator. This
	 * doesn't recurse into the operands.
	 * 
	 * @return true if a rule was applied.
	 */
	public boolean optimize(IExtractOperator op, ISecurityToken token) throws LocalizedException
	{
		ExtractProgram ep = op.getContainingExtractProgram();
		QueryProgram program = ep.getQueryProgram();

		int cnt = rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule temp = (IRule) rules.get(i);

			// be sure rule is not turned off
			String pragma = program.getPragma(temp.getRuleID());
			if (pragma != null && pragma.equalsIgnoreCase("off"))
			{
				continue;
			}

			if (temp.apply(op, token))
			{				
				
				return true;
			}
		}
		return false;
	}

	/**
	 * returns true if the rule was applied at some level
	 */
	private boolean optimize(IExtractOperator parent, IExtractOperator child, ISecurityToken token)
			throws LocalizedException
	{
		ExtractProgram ep = child.getContainingExtractProgram();
		QueryProgram program = ep.getQueryProgram();


		// See if any rules apply at this level.
		IRule rule = null;
		int cnt = rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule temp = (IRule) rules.get(i);

			// be sure rule is not turned off
			String pragma = program.getPragma(temp.getRuleID());
			if (pragma != null && pragma.equalsIgnoreCase("off"))
			{
				continue;
			}

			if (temp.apply(child, token))
			{
				rule = temp;
				break;
			}
		}

		// If no rules applied then recursively apply to the operand and
		// any dependent EUs.
		if (rule == null)
		{
			boolean ret = false;
			int count = child.getNumOperands();
			for (int i = 0; i < count; ++i)
			{
				// Uses |= so every operand is visited even after one has reported a change.
				ret |= optimize(child, child.getOperand(i), token);
			}

			ExecutionUnit eu = child.getDependentExecutionUnit();
			if (eu != null)
			{
				ret |= optimize(child, eu.pep.getRootOperator(), token);
			}
			return ret;
		}

		// If we got here then at least one rule applied.
		String ruleid = rule.getRuleID();

//		 Make sure it didn't corrupt the environment.
		try
		{
			 // Runs after every applied rule. A failure becomes a RuntimeException naming the rule
			 // and carrying the original stack trace, but not the original exception as its cause.
			 ep.getQueryProgram().sanity();
		}
		catch (Exception e)
		{
			String msg = e.getMessage() + "\n\n" + "Sanity check failure after " + "applying rule " + ruleid
					+ "\n\n";

			RuntimeException rte = new RuntimeException(msg);
			rte.setStackTrace(e.getStackTrace());
			throw rte;
		}

		// The rule may have changed the tree above this level, so return at once and let the
		// caller restart from the root.
		if (!rule.isLocalized())
		{
			// This is basically global so skip on up to the
			// entire EP optimizer.
			return true;
		}
		
//		If it's localized then we're okay to continue at this level.
		if (parent != null)
		{
			int count = parent.getNumOperands();
			for (int i = 0; i < count; ++i)
			{
				optimize(parent, parent.getOperand(i), token);
			}
		}

		return true;
	}

	public void addRule(IRule rule)
	{
		int cnt = rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule cur = (IRule) rules.get(i);
			// A rule whose ID equals an existing rule's ID is dropped; the first rule added is kept.
			if (Objects.equals(cur.getRuleID(), rule.getRuleID()))
			{
				return;
			}
		}
		rules.add(rule);
	}

	public void addRules(Optimizer optimizer)
	{
		int cnt = optimizer.rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			addRule((IRule) optimizer.rules.get(i));
		}
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("Rule-Based Optimizer\n");
		int cnt = rules.size();
		for (int i = 0; i < cnt; ++i)
		{
			IRule rule = (IRule) rules.get(i);
			// Lists the rules 1-based, in the order they are tried.
			buf.append(((i + 1) + ". " +  rule.getRuleID()) +"\n");
		}

		return buf.toString();
	}

}
