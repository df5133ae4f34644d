/*
 * Runs the logical stage on the top-level execution unit's extract program: rule-based optimizers,
 * dependent-join and join-sequence passes, dead-column removal, then projection, join, union and
 * optional-join rules, and finally records the stage and calls sanity. Dead-column removal runs
 * before the projection rules, so those rules see any Project it adds. projectOutUnusedColumns
 * finds root-schema columns the construct program never reads, and projectOut rebuilds the schema
 * without them one nesting level at a time.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.repository.RepositoryContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
*	In this optimization stage, the logical operators in the
*	algebra graph are heuristically reordered to improve
*	performance.
*/
public final class LogicalOptimization
{
	public static void invoke( QueryProgram qp, RepositoryContext ctx )
		throws LocalizedException
	{
		ExecutionUnit eu = qp.getTopLevelExecutionUnit();
		
		// An empty program returns here, before the compilation state is set.
		if( eu.lep.isEmpty() ) return;

		Optimizer.LOGICAL_OPTIMIZER.optimize( eu.lep, ctx.getToken() );
		
		DepJoinOptimization.invoke( eu.lep, ctx );
		
		JoinSeqOptimization.invoke( eu, ctx );

		LogicalOptimization.projectOutUnusedColumns( eu );
		
		ProjectRules.PROJECT_SELECT_OPTIMIZER.optimize( eu.lep, ctx.getToken() );
		ProjectRules.PROJECT_REMOVING_OPTIMIZER.optimize( eu.lep, ctx.getToken() );
		
		Optimizer.JOIN_OPTIMIZER.optimize( eu.lep, ctx.getToken() );
		
		UnionOptimizer.UNION_OPTIMIZER.optimize( eu.lep, ctx.getToken() );

		JoinRules.OPTIONAL_OPTIMIZER.optimize( eu.lep, ctx.getToken() );
		
		// Logical optimization is complete
		qp.setCompilationState( QueryCompiler.LOGICAL_OPTIMIZATION );
		qp.sanity();
	}
	
	public static void projectOutUnusedColumns( ExecutionUnit eu )
	{
		ExtractProgram lep = eu.lep;
		// a unit without a construct program (an N2N program's) returns its whole root schema
		if( eu.cp.size() == 0 ) return;
		
		Set lepColumns = lep.getRootSchema().getAllColumnsAsSet( true );
		Set cpColumnUses = eu.cp.getColumnUses();
		// Dead columns are root-schema columns, nested ones included, that the construct program
		// never uses; e.g. schema {a, b, t.c} with uses {a} leaves {b, t.c}.
		Set deadColumns = CollectionUtil.setDifference( lepColumns, cpColumnUses );
		if( deadColumns.isEmpty() ) return;

		Schema schema = lep.getRootSchema();
		// columns works as a stack of target columns; its bottom entry is the root output column,
		// which is the target for a Project at the top level.
		List columns = new ArrayList(5);
		
		columns.add( lep.getRootOperator().getRootOutputColumn() );

		projectOut( eu.lep, schema, deadColumns, columns );
	}

	/**
	 * Walks one schema level, recursing into each table-valued column after pushing it on the
	 * stack. If anything was dropped, it puts a Project over the root operator aimed at the stack
	 * top and refills the stack with the Project's outputs. Returns true when nothing at this
	 * level is kept.
	 */
	private static boolean projectOut( ExtractProgram lep, Schema schema, Set deadColumns, List columns )
	{
		boolean removedOne = false;
		
		ArrayList projectList = new ArrayList( schema.size() );
		
		Iterator i = schema.getAllColumns(false).iterator();
		while( i.hasNext() )
		{
			Column c = (Column) i.next();
			
			if( c.isTableValued() )
			{
				columns.add( c );
				
				// A table-valued column is dropped only if it is dead and its nested level kept
				// nothing; otherwise the stack top is kept, and a nested Project may have replaced
				// it.
				if( projectOut( lep, c.getSchema(), deadColumns, columns ) && deadColumns.contains( c ) )
					removedOne = true;
				else
					projectList.add( columns.get( columns.size()-1 ) );
				
				columns.remove( columns.size()-1 );
			}
			else if( deadColumns.contains(c) && c.isScalar() )
			{
				removedOne = true;
			}
			else
			{
				projectList.add( c );
			}
		}
		
		if( removedOne )
		{
			IExtractOperator oldRoot = lep.getRootOperator();

			Project project = new Project(lep,null,new Schema(projectList));
			Column target = (Column) columns.get( columns.size()-1 );
			project.setOperand( oldRoot, target );
			
			columns.clear();
			List outputColumns = project.getOutputColumns();
			// Reverse order puts the Project's first output column on top, where the caller reads
			// it as the kept column and then pops it.
			for( int j=outputColumns.size()-1; j>=0; j-- )
				columns.add( outputColumns.get(j) );
		}
		
		return projectList.size() == 0;
	}
}
