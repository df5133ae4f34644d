/*
 * Pairs a compiled query program with its serialized physical plan text so that the two can be
 * cached and reused together; the text may be set later, but only when a program is present.
 */
package com.prilelin.nie.server;

import com.prilelin.nie.compiler.qp.QueryProgram;

public class PreparedQueryPlan 
{
	QueryProgram qp = null;
	
	String physicalPlan = null;
	
	public PreparedQueryPlan(QueryProgram qp, String physicalPlan) 
	{
		this.qp = qp;
		this.physicalPlan = physicalPlan;
	}
	
	public PreparedQueryPlan(QueryProgram qp) 
	{
		this(qp, null);
	}
	
	public void setPhysicalPlan(String physicalPlan) 
	{
		if(qp == null)
			throw new IllegalStateException("Setting physical plan for null QueryProgram");
		this.physicalPlan = physicalPlan;
	}

}
