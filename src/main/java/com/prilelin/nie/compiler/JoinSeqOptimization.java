/*
 * Chooses a cheaper order for the inner joins of an extract program by regrouping its
 * single-source subtrees, called trunks, and rewriting LJoin operators in place.
 * reorderJoinSequence looks for a reorderable subtree with more than one trunk.
 * applyJoinSeqReordering first merges correlated trunks that share an SQL physical store. It then
 * runs a backtracking search in which TrunkManager offers pairs of correlated trunks to merge and
 * stacks snapshots for returning to earlier states, while JoinTreeManager records each resulting
 * join tree as a JoinTreeOption holding JoinSnapshots and a summed JoinCost. The cheapest option
 * is written back into the query program, each join gets the algorithm its cost chose, and a
 * sanity check follows each rewrite.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IColumnUser;
import com.prilelin.nie.compiler.qp.IConstructTarget;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Optimizes join sequence for finding best execution plan for 
 * query with multiple joins among tables from multiple sources
 * 
 * The cost models supported:
 * # of rows 
 * join method
 *  
 */
public final class JoinSeqOptimization 
{
	
	/**
	 * Entry point for one execution unit; units without an extract program are left unchanged.
	 */
	public static void invoke(ExecutionUnit eu, RepositoryContext context) throws LocalizedException
	{
		if (eu.lep == null)   return;
		IExtractOperator rootOp = eu.lep.getRootOperator();
		reorderJoinSequence(rootOp, context);
	}
	
	/**
	 * A subtree handled as one unit during reordering, identified by its root operator; the
	 * cardinality is read once at construction and has no setter.
	 */
	private static class Trunk
	{
		private IExtractOperator root;
		private long cardinality;
		
		public Trunk(IExtractOperator root) 
		{
			this.root = root;
			this.cardinality = root.getCardinality();
		}
		
		public IExtractOperator getTrunkRoot()
		{
			return root;
		}
		
		public long getTrunkCardinality()
		{
			return cardinality;
		}
	}
	
	/**
	 * Trunk for the first phase, tagged with the physical store of its source so that trunks in
	 * the same SQL store can be merged before the cost-based search.
	 */
	private static class SingleDBTrunk extends Trunk
	{ 
		private ObjectName psName;
		public SingleDBTrunk(IExtractOperator root, RepositoryContext context) throws LocalizedException
		{
			super(root);
			psName = getPhysicalStoreName (root, context);	
		}
		/**
		 * Used for a merged trunk, which inherits the store name of its left part without a new
		 * lookup.
		 */
		public SingleDBTrunk(IExtractOperator root, ObjectName psName)
		{
			super(root);
			this.psName = psName;
		}		
		/**
		 * Finds the physical store for this trunk
		 */
		private ObjectName getPhysicalStoreName(IExtractOperator op, RepositoryContext context) throws LocalizedException
		{
			op.getQueryProgram();
			// Takes the first collected LMATCH or LRELDATA source; trunks are only created where
			// exactly one such source exists. Non-SQL sources yield a null store name.
			List sources = new  ArrayList();
			op.getUpstreamOperators(sources, IExtractOperator.LMATCH);
			op.getUpstreamOperators(sources, IExtractOperator.LRELDATA);

			IExtractSource source  = (IExtractSource)(sources.get(0));
			
			if (source.getDataSourceType(context) == IExtractSource.DS_TYPE_SQL_TABLE)
				return source.getPhysicalStoreName(context);
			
			return null;
		}
		
		/**
		 * A null store on either side counts as different, so trunks over non-SQL sources never
		 * merge in the first phase.
		 */
		public boolean isSameDatabase(SingleDBTrunk trunk)
		{
			if (psName == null || trunk.getTrunkpsName() == null)
				return false;
			
			return psName.equals(trunk.getTrunkpsName());
		}
		
		public ObjectName getTrunkpsName()
		{
			return psName;
		}
	}
	
	/**
	 * Trunk for the cost-based phase, carrying the JoinSnapshots of every join inside it and their
	 * summed cost.
	 */
	private static class MultiDBTrunk extends Trunk
	{ 
		private final List joinSnapshots;
		private final JoinCost trunkCost;
		
		/**
		 * A base trunk has no snapshots and zero cost; JoinCost relies on the empty snapshot list
		 * to tell a scanned operand from a join result.
		 */
		public MultiDBTrunk(SingleDBTrunk trunk)
		{
			super(trunk.getTrunkRoot());
			joinSnapshots = new ArrayList();
			trunkCost = new JoinCost();
		}
		
		/**
		 * Snapshots and costs of both sides are concatenated and summed, then the root join is
		 * costed and its snapshot, holding the cheaper algorithm, is appended last. Example:
		 * pipeline costs 100 and 0 plus a root pipeline cost of 1000 give 1100.
		 */
		public MultiDBTrunk(LJoin root, MultiDBTrunk lhs, MultiDBTrunk rhs)
		{
			super(root);
			joinSnapshots = new ArrayList();
			trunkCost = new JoinCost();
			
			joinSnapshots.addAll(lhs.getJoinSnapshots());
			trunkCost.addCost(lhs.getTrunkCost());
			
			joinSnapshots.addAll(rhs.getJoinSnapshots());
			trunkCost.addCost(rhs.getTrunkCost());

			JoinSnapshot rootSnapshot = new JoinSnapshot(root, lhs, rhs);
			JoinCost rootCost = new JoinCost(root, lhs, rhs);
			rootSnapshot.setOptimalJoinAlgorithm(rootCost.getJoinAlgorithm());
			joinSnapshots.add(rootSnapshot);
			trunkCost.addCost(rootCost);
		}
		
		public List getJoinSnapshots() {
			return joinSnapshots;
		}

		public JoinCost getTrunkCost() {
			return trunkCost;
		}
	}
	
	/**
	 * Backtracking point: the pair cursor, the trunk list and the join tree option that was
	 * current when it was taken.
	 */
	private static class TrunkManagerSnapshot
	{	
		private int leftIdx;
		private int rightIdx;
		private final List trunks;
		private JoinTreeOption currentOption;
		
		public TrunkManagerSnapshot(int leftIdx, int rightIdx, List trunks, JoinTreeOption currentOption)
		{
			this.trunks = new ArrayList();
			
			this.leftIdx = leftIdx;
			this.rightIdx = rightIdx;
			this.currentOption = currentOption;
			
			this.trunks.clear();
			// The list is copied, so later replaceTrunks calls on the manager's list leave the
			// saved state intact; the trunk objects themselves are shared.
			this.trunks.addAll(trunks);
		}
		
		public int getLeftIdx() {
			return leftIdx;
		}

		public int getRightIdx() {
			return rightIdx;
		}

		public JoinTreeOption getCurrentOption() {
			return currentOption;
		}
		
		public List getTrunks() {
			return trunks;
		}		
	}
	
	/**
	 * Holds the current trunks, a cursor over pairs to try and a stack of snapshots for
	 * backtracking. setJoinTreeManager must be called before takeSnapshot or any backtracking pop,
	 * since both use that manager.
	 */
	private static class TrunkManager
	{
		private final List trunks;
		private final Stack trunkMgrSnapshots;
		private int leftIdx;
		private int rightIdx;
		private int maxTrunkToReorder;
		private JoinTreeManager joinTreeMgr;
		
		public TrunkManager(int maxTrunkToReorder)
		{
			this.trunks = new ArrayList();
			this.trunkMgrSnapshots = new Stack();
			this.leftIdx = 0;
			this.rightIdx = 1;
			
			this.maxTrunkToReorder = maxTrunkToReorder;
		}
		
		public List getTrunks() {
			return trunks;
		}

		public void addSingleDBTrunk(IExtractOperator trunkRoot, RepositoryContext context) throws LocalizedException {
			trunks.add(new SingleDBTrunk(trunkRoot, context));
		}
		
		/**
		 * Wraps each SingleDBTrunk in a base MultiDBTrunk in the same order; every entry must be a
		 * SingleDBTrunk for the cast to hold.
		 */
		public void initMultiDBTrunksFromSingleDBTrunk()
		{
			List singleDBTrunks = new ArrayList();
			singleDBTrunks.addAll(trunks);
			trunks.clear();
			
			for (Iterator iter = singleDBTrunks.iterator(); iter.hasNext(); )
			{
				SingleDBTrunk sTrunk = (SingleDBTrunk)(iter.next());
				trunks.add(new MultiDBTrunk(sTrunk));
			}
		}
		
		/**
		 * Puts the merged trunk where left was, drops right and resumes pairing from the merged
		 * trunk. Example: merging B and D in [A,B,C,D] gives [A,BD,C] with the cursor at (1,2).
		 */
		public void replaceTrunks(Trunk left, Trunk right, Trunk newleft)
		{
			int orgLeftIdx = trunks.indexOf(left);
			trunks.set(orgLeftIdx,  newleft);
			trunks.remove(right);
			leftIdx = orgLeftIdx;
			rightIdx = leftIdx + 1;
		}
		
		/**
		 * Returns the next pair and advances the cursor; when pairs run out it pops snapshots,
		 * restoring their trunk list, cursor and join tree into the query program, until a pair is
		 * available or the stack is empty.
		 */
		public boolean nextChoiceOfTwoTrunks(List twoTrunks)
		{
			// Pairs are offered only while more than two trunks remain, so with two trunks the
			// outcome depends only on the stack.
			while (trunks.size() <= 2 || rightIdx == trunks.size()) 
			{
				if (trunkMgrSnapshots.isEmpty()) 
					return false;
				
				TrunkManagerSnapshot snapshot  = (TrunkManagerSnapshot)(trunkMgrSnapshots.pop());
				leftIdx = snapshot.getLeftIdx();
				rightIdx = snapshot.getRightIdx();
				
				trunks.clear();
				trunks.addAll(snapshot.getTrunks());
				
				if (snapshot.getCurrentOption() != null)
				{
					//restore the join tree
					JoinTreeOption option = snapshot.getCurrentOption();
					joinTreeMgr.restoreJoinTreeOptionIntoQP(option);
				}
			}
			
			twoTrunks.clear();
			twoTrunks.add(trunks.get(leftIdx));
			twoTrunks.add(trunks.get(rightIdx));
			
			// Example with three trunks: calls yield (0,1), (0,2), (1,2); after the last, the
			// cursor becomes (2,3), equal to the size, so the next call goes to the stack.
			rightIdx++;
			
			if (rightIdx == trunks.size())
			{
				leftIdx++;
				rightIdx = leftIdx + 1;
			}
			
			return true;
		}
		
		public void resetTrunkIndex()
		{
			leftIdx = 0;
			rightIdx = 1;
		}

		/**
		 * Skipped while more than maxTrunkToReorder trunks remain, so early merges of a long list
		 * are kept without a way back. Example: with a limit of 4 and six trunks, merges made at
		 * six and five trunks push nothing, later ones do.
		 */
		public void takeSnapshot()
		{
			if (trunks.size() > maxTrunkToReorder)
				return;
			
			TrunkManagerSnapshot snapshot = new TrunkManagerSnapshot(leftIdx, rightIdx, trunks, joinTreeMgr.getCurrentJoinTreeOption());
			trunkMgrSnapshots.push(snapshot);
		}

		public void setJoinTreeManager(JoinTreeManager joinTreeMgr) {
			this.joinTreeMgr = joinTreeMgr;
		}
		
		/**
		 * Cardinalities of zero or below count as no cost information.
		 */
		public boolean noTrunkHasCostInformation()
		{
			for(int i = 0; i < trunks.size(); i++ )
			{
				Trunk trunk = (Trunk)(trunks.get(i));
				long car = trunk.getTrunkCardinality();
				if (car > 0)
					return false;
			}
			
			return true;
		}
	}
	
	/**
	 * One join as it stood in an option: operands, their trunk cardinalities, expression and the
	 * algorithm chosen by cost, so the LJoin can be rewired even after later merges changed it.
	 */
	private static class JoinSnapshot
	{
		private LJoin join;
		private IExtractOperator lhs;
		private IExtractOperator rhs;
		private long lhsCardinality;
		private long rhsCardinality;
		private IExprEntity expr;
		private int optAlg;
		
		public JoinSnapshot(LJoin join, MultiDBTrunk lhs, MultiDBTrunk rhs)
		{
			this.join = join;
			this.lhs = lhs.getTrunkRoot();
			this.rhs =  rhs.getTrunkRoot();

			this.lhsCardinality = lhs.getTrunkCardinality();
			this.rhsCardinality = rhs.getTrunkCardinality();
		 
			this.expr = join.getExpr();
		}

		public LJoin getJoin() {
			return join;
		}

		public IExprEntity getJoinExpr() {
			return expr;
		}
		
		public IExtractOperator getLHS() {
			return lhs;
		}

		public IExtractOperator getRHS() {
			return rhs;
		}
		
		public int getOptimalJoinAlgorithm()
		{
			return optAlg;
		}
		
		public void setOptimalJoinAlgorithm(int optAlg)
		{
			this.optAlg = optAlg;
		}

		public long getLHSCardinality() {
			return lhsCardinality;
		}

		public long getRHSCardinality() {
			return rhsCardinality;
		}	
	}
	
	/**
	 * Cost of one join or a whole tree in four components; the algorithm is only set for a single
	 * join, and addCost sums components without touching it.
	 */
	private static class JoinCost
	{
		private long pipeCost;
		private long matCost;
		private long sortingCost;    //sorting of operands that are results of other joins
		private long dbSortingCost;  //sorting of operands read straight from a source
		private int alg;
		
		public long getPipelineCost() {
			return pipeCost;
		}

		public long getMaterializeCost() {
			return matCost;
		}
		
		public long getSortingCost() {
			return sortingCost;
		}
		
		public long getDBSortingCost() {
			return dbSortingCost;
		}
		
		/**
		 * Weights come from QueryOptSettings for the query program, so every cost comparison
		 * depends on those settings.
		 */
		public float getWeightedCost(QueryProgram qp)
		{
			return (matCost * QueryOptSettings.getMaterializeCostWeight(qp)
			+ sortingCost * QueryOptSettings.getSortingCostWeight(qp)
			+ dbSortingCost * QueryOptSettings.getDBSortingCostWeight(qp)
			+ pipeCost * QueryOptSettings.getPipelineCostWeight(qp)) ;
		}
		
		public void addCost(JoinCost joinCost)
		{
			pipeCost += joinCost.getPipelineCost();
			matCost += joinCost.getMaterializeCost();
			sortingCost += joinCost.getSortingCost();
			dbSortingCost += joinCost.getDBSortingCost();
		}
		
		public boolean compareCost(JoinCost joinCost, QueryProgram qp)
		{
			//return true if this cost is more expensive than specified cost
			if (this.getWeightedCost(qp) > joinCost.getWeightedCost(qp))
				return true;
			
			return false;
		}
		
		public JoinCost()
		{
			this.matCost = 0;
			this.pipeCost = 0;
			this.sortingCost = 0;
			this.dbSortingCost = 0;
			this.alg = IJoinOperator.NO_ALGORITHM;
		}
		
		/**
		 * Costs a nested loop and a merge join and keeps the cheaper; merge wins only when the
		 * nested loop is strictly more expensive, so ties go to nested loop.
		 */
		public JoinCost(LJoin join, MultiDBTrunk lhs, MultiDBTrunk rhs)
		{
			QueryProgram qp = join.getQueryProgram();
			
			JoinCost nlCost = new JoinCost(join, lhs, rhs, IJoinOperator.NL_JOIN);
			JoinCost mergeCost = new JoinCost(join, lhs, rhs, IJoinOperator.MERGE_JOIN);
			
			JoinCost minCost = nlCost;
			if (minCost.compareCost(mergeCost, qp))
				minCost = mergeCost;
			
			this.matCost = minCost.getMaterializeCost();	
			this.pipeCost = minCost.getPipelineCost();
			this.sortingCost = minCost.getSortingCost();
			this.dbSortingCost = minCost.getDBSortingCost();
			this.alg = minCost.getJoinAlgorithm();
		}
		
		/**
		 * Nested loop materializes the smaller side and pipelines the larger. Merge pipelines the
		 * larger, and each side counts as materialized and sorted if it is a join result, or as
		 * database sorting if it is a base trunk. Example: base trunks of 1000 and 50 rows give
		 * nested loop mat 50, pipe 1000, and merge pipe 1000, dbSorting 1050.
		 */
		public JoinCost(LJoin join, MultiDBTrunk lhs, MultiDBTrunk rhs, int alg)
		{
			long lhsCar = lhs.getTrunkCardinality();
			long rhsCar = rhs.getTrunkCardinality();
			
			if (alg == IJoinOperator.NL_JOIN)  
			{
				 this.alg = IJoinOperator.NL_JOIN;
				 this.matCost = Math.min(lhsCar, rhsCar);
				 this.pipeCost = Math.max(lhsCar, rhsCar);
				 this.sortingCost = 0;
			}
			if (alg == IJoinOperator.MERGE_JOIN)
			{
				this.alg = IJoinOperator.MERGE_JOIN;
				this.pipeCost = Math.max(lhsCar, rhsCar);
				if (lhs.getJoinSnapshots().size() > 0) {
					this.matCost += lhsCar;
					this.sortingCost += lhsCar;
				}
				else
				{
					this.dbSortingCost += lhsCar;
				}
				
				if (rhs.getJoinSnapshots().size() > 0) {
					this.matCost += rhsCar;
					this.sortingCost += rhsCar;
				}
				else
				{
					this.dbSortingCost += rhsCar;
				}
			}
			// A dependent join gets zero in every component; the two-algorithm constructor only
			// asks for nested loop and merge.
			if (alg == IJoinOperator.DEPENDENT_JOIN)
			{
				this.alg = IJoinOperator.DEPENDENT_JOIN;	
			}
		}
		
		public int getJoinAlgorithm()
		{
			return alg;
		}

	}
	
	/**
	 * One candidate join tree: snapshots of every join reachable from the current root and their
	 * total cost. The map starts with the current trunk roots and caches trunks built for inner
	 * operands.
	 */
	private static class JoinTreeOption
	{
		private final List joinSnapshots;
		private final Map operatorToTrunk;
		private final IExtractOperator rootOp;
		private final JoinCost totalCost;
		
		/**
		 * Descends first operands to the nearest LJoin, builds trunks for its two operands from
		 * the map or by recursion, and returns a trunk whose snapshots and cost cover the whole
		 * subtree; returns null when that path holds no LJoin.
		 */
		private MultiDBTrunk createTemporaryTrunk(IExtractOperator op)
		{
			IExtractOperator join = op;
			
			while ( !(join instanceof LJoin) && join.getNumOperands() > 0) {
				join = join.getOperand();
			}
			
			if (!(join instanceof LJoin))
				return null;
			
			IExtractOperator lhs = join.getOperand();
			IExtractOperator rhs = join.getOperand(1);
			
			MultiDBTrunk lhsTrunk = (MultiDBTrunk) operatorToTrunk.get(lhs);
			
			if (lhsTrunk == null)
			{
				lhsTrunk = createTemporaryTrunk(lhs);
				operatorToTrunk.put(lhs, lhsTrunk);
			}
			
			MultiDBTrunk rhsTrunk = (MultiDBTrunk) operatorToTrunk.get(rhs);
			
			if (rhsTrunk == null)
			{
				rhsTrunk = createTemporaryTrunk(rhs);
				operatorToTrunk.put(rhs, rhsTrunk);
			}

			return new MultiDBTrunk((LJoin)join, lhsTrunk, rhsTrunk);
		}
		
		/**
		 * Must run once after construction; it reads the tree as it stands in the query program at
		 * that moment.
		 */
		public void takeSnapshot()
		{		
			MultiDBTrunk tempTrunk = createTemporaryTrunk(rootOp);
		
			totalCost.addCost(tempTrunk.getTrunkCost());
			joinSnapshots.addAll(tempTrunk.getJoinSnapshots());
			
		}
		
		public JoinTreeOption(TrunkManager trunkManager, JoinTreeManager joinTreeMgr)
		{
			this.joinSnapshots = new ArrayList();
			this.operatorToTrunk = new HashMap();
			this.totalCost = new JoinCost();
			
			// Read through JoinTreeManager because merges may have replaced the original root
			// join.
			this.rootOp = joinTreeMgr.getCurrentRootOperator();
			
			for (Iterator iter = trunkManager.getTrunks().iterator(); iter.hasNext(); )
			{
				MultiDBTrunk trunk = (MultiDBTrunk)(iter.next());
				operatorToTrunk.put(trunk.getTrunkRoot(), trunk);
			}
		}
		
		public IExtractOperator getRootOperator()
		{
			return rootOp;
		}
		
		public List getJoinSnapshots() {
			return joinSnapshots;
		}

		public JoinCost getTotalCost() {
			return totalCost;
		}
	}

	/**
	 * Keeps every recorded option, the option matching the program's current shape, and the slot
	 * above the root join (rootOutput, rootIdx) where a different root can be attached.
	 */
	private static class JoinTreeManager
	{
		private TrunkManager trunkManager;
		private final List joinTreeOptions;
		private final ExtractProgram lep;
		private final QueryProgram qp;
		private final IExtractOperator rootOutput;
		private int rootIdx;
		private JoinTreeOption currentOption;
		
		public JoinTreeManager(TrunkManager trunkManager, IExtractOperator rootOp)
		{
			this.joinTreeOptions = new ArrayList();
			this.trunkManager = trunkManager;
			// Registration must precede any TrunkManager snapshot or backtracking, which call back
			// into this manager.
			this.trunkManager.setJoinTreeManager(this);
			
			this.lep = rootOp.getContainingExtractProgram();
			this.qp = rootOp.getQueryProgram();
			
			this.rootOutput = rootOp.getOutput();
			
			if (rootOutput != null)
			    rootIdx = rootOutput.getOperandIndex(rootOp);
		}
		
		/**
		 * Re-reads the operand slot on each call, since merges can place a new join at the root
		 * position.
		 */
		public IExtractOperator getCurrentRootOperator()
		{
			if (rootOutput != null)
				return rootOutput.getOperand(rootIdx);
			else
				return lep.getRootOperator();
		}
		
		public IExtractOperator getRootOperatorOutput()
		{
			return rootOutput;
		}

		public int getRootOperatorIndex()
		{
			return rootIdx;
		}
		
		/**
		 * Called once for the initial tree and after each merge that changes the join structure;
		 * the new option becomes current.
		 */
		public void takeSnapshot()
		{
			JoinTreeOption joinTreeOption = new JoinTreeOption(trunkManager, this);
			joinTreeOption.takeSnapshot();
			joinTreeOptions.add(joinTreeOption);
			currentOption = joinTreeOption;
		}
		
		/**
		 * Keeps the first cheapest option: a later one wins only when strictly cheaper, so on a
		 * tie the initial tree stays. At least one option must exist.
		 */
		public final JoinTreeOption getOptimalJoinTreeOption()
		{
			JoinTreeOption optimalOption =  (JoinTreeOption)(joinTreeOptions.get(0));
			
			for(int i = 1; i < joinTreeOptions.size(); i++)
			{
				JoinTreeOption nextOption = (JoinTreeOption)(joinTreeOptions.get(i));
				
				if (optimalOption.getTotalCost().compareCost(nextOption.getTotalCost(), qp))
				{
						optimalOption = nextOption;
				}
			}
			
			return optimalOption;
		}
		
		public final JoinTreeOption getCurrentJoinTreeOption()
		{
			return currentOption;
		}
		
		/**
		 * Removes every join of the current option from the program, adds the chosen option's
		 * joins, then rewires each from its snapshot; joins present in both are removed and added
		 * back.
		 */
		public void restoreJoinTreeOptionIntoQP(JoinTreeOption optimalOption)
		{
			if (currentOption == optimalOption)
				return;
			
			//remove all join nodes
			for(Iterator iter = currentOption.getJoinSnapshots().iterator(); iter.hasNext(); )
			{
				JoinSnapshot joinSnapshot = (JoinSnapshot)(iter.next());
				LJoin join = joinSnapshot.getJoin();
				lep.removeOperator(join);
			}
			
			//add the join nodes of the chosen option
			for(Iterator iter = optimalOption.getJoinSnapshots().iterator(); iter.hasNext(); )
			{
				JoinSnapshot joinSnapshot = (JoinSnapshot)(iter.next());
				LJoin join = joinSnapshot.getJoin();
				lep.addOperator(join);
			}
		
			for(Iterator iter = optimalOption.getJoinSnapshots().iterator(); iter.hasNext(); )
			{
				JoinSnapshot joinSnapshot = (JoinSnapshot)(iter.next());
				LJoin join = joinSnapshot.getJoin();
				join.setExpr(joinSnapshot.getJoinExpr());
				join.setOperand(joinSnapshot.getLHS(), 0);
				join.setOperand(joinSnapshot.getRHS(), 1);
				join.setInputColumn(joinSnapshot.getLHS().getRootOutputColumn());
				
				// The chosen root join is hooked into the slot above the tree and uses of the old
				// root's output column move to the new one; at program top level only
				// construct-target users are redirected.
				if (join == optimalOption.getRootOperator())
				{
					Column orig = currentOption.getRootOperator().getRootOutputColumn();
					Column replacement =  optimalOption.getRootOperator().getRootOutputColumn();
					
					if (rootOutput != null)
					{ 
						rootOutput.setOperand(optimalOption.getRootOperator(), rootIdx);
						if (orig != replacement)
							if (orig.getUsers().contains(rootOutput))
								rootOutput.replaceColumnUse(orig, replacement);
					}
					else {
						if (orig != replacement)
						{ 
							// A copy of the users is iterated rather than orig's live user set.
							Set users = new ArraySet(orig.getUsers());
							for (Iterator userIter = users.iterator(); userIter.hasNext(); )
							{
								IColumnUser user = (IColumnUser)(userIter.next());
								if (user instanceof IConstructTarget)
								{									
									user.replaceColumnUse(orig, replacement);
								}
							}
						}
					}
				}
			}
		
			// The option becomes current before the sanity check; any exception from the check is
			// rethrown as a RuntimeException carrying its message.
			currentOption = optimalOption;
			try
			{
				lep.getQueryProgram().sanity();
			}
			catch(Exception e)
			{
				String msg = e.getMessage() + "\n\n" + "Sanity check failure after " 
					+ "applying Join Sequence Optimization" + "\n\n";
				
				throw new RuntimeException(msg);
			}
		}
			
		/**
		 * Must follow the restore, so currentOption matches the program. For nested loop and
		 * merge, a smaller recorded left side is swapped to the right; for dependent join the
		 * larger is. Example: recorded LHS 50 and RHS 1000 with nested loop swap, leaving 1000
		 * rows on the left.
		 */
		public void setOptimalJoinAlgIntoQP()
		{
			for(Iterator iter = currentOption.getJoinSnapshots().iterator(); iter.hasNext(); )
			{
				JoinSnapshot joinSnapshot = (JoinSnapshot)(iter.next());
				LJoin join = joinSnapshot.getJoin();
				join.setAlgorithm(joinSnapshot.getOptimalJoinAlgorithm());
				
				if ( joinSnapshot.getOptimalJoinAlgorithm() == IJoinOperator.NL_JOIN 
						|| joinSnapshot.getOptimalJoinAlgorithm() == IJoinOperator.MERGE_JOIN)
				{
					if (joinSnapshot.getLHSCardinality() < joinSnapshot.getRHSCardinality())
					{
						join.swapOperands();
					}
				}
				if ( joinSnapshot.getOptimalJoinAlgorithm() == IJoinOperator.DEPENDENT_JOIN)
				{
					if (joinSnapshot.getLHSCardinality() > joinSnapshot.getRHSCardinality())
					{
						join.swapOperands();
					}
				}
			}
			
			try
			{
				lep.getQueryProgram().sanity();
			}
			catch(Exception e)
			{
				String msg = e.getMessage() + "\n\n" + "Sanity check failure after " 
					+ "applying Join Sequence Optimization" + "\n\n";
				
				throw new RuntimeException(msg);
			}
		}
	}

	/**
	 * Works top-down: a reorderable subtree with more than one trunk is rewritten, otherwise each
	 * operand is tried separately. Nothing happens when cost-based optimization is off for the
	 * query program.
	 */
	public static void reorderJoinSequence(IExtractOperator op, RepositoryContext context) throws LocalizedException
	{
		if (!QueryOptSettings.getApplyCBO(op.getQueryProgram()))
			return;
		
		int maxTrunkToReorder = QueryOptSettings.getMaxTrunkToReorder(op.getQueryProgram());
		// Trunks gathered by a failed check are dropped with this manager; each recursive call
		// builds its own.
		TrunkManager trunkManager = new TrunkManager(maxTrunkToReorder);
		
		if (isJoinSeqReorderable(op, trunkManager, context) 
			&& trunkManager.getTrunks().size() > 1)
		{
			//applyJoinSeqReordering destructively modifies the operator structure
			//of the query program
			
			applyJoinSeqReordering(op, trunkManager, context);
		}
		else
		{
			for (int i=0; i < op.getNumOperands(); ++i)
			{
				IExtractOperator operand = op.getOperand(i);
				reorderJoinSequence(operand, context);
			}
		}
	}
	
	/**
	 * Accepts subtrees of scans, FLATTEN, PROJECT and top-level inner LJoins with no assigned
	 * algorithm. Any operator over exactly one scan source becomes a trunk and is not looked into,
	 * so AUGMENT and SELECT pass inside a trunk but fail above several sources. Trunks are added
	 * in operand order even when the result ends up false.
	 */
	private static boolean isJoinSeqReorderable(IExtractOperator op, TrunkManager trunkManager, 
			RepositoryContext context) throws LocalizedException
	{
		/**
		 * Collects the roots of the trunks under the LJoin subtree
		 */
		if (op.type != IExtractOperator.LMATCH && op.type != IExtractOperator.LRELDATA 
			&& op.type != IExtractOperator.FLATTEN
			&& op.type != IExtractOperator.PROJECT 
			&& op.type != IExtractOperator.AUGMENT 
			&& op.type != IExtractOperator.SELECT
			&& op.type != IExtractOperator.LJOIN )
		{
			return false;
		}
		
		if (isRootOfOneTrunk(op))
		{//every leaf operator is the root of one trunk
			trunkManager.addSingleDBTrunk(op, context);
			return true;
		}	
		
		if (op.type == IExtractOperator.LJOIN) //not a leaf operator
		{
			LJoin join = (LJoin)op;
			
			if (join.isNesting() || join.isOuterJoin() || !join.isTopLevel())
				return false;
			
			if (join.getAlgorithm() != IJoinOperator.NO_ALGORITHM )
				return false;
		}
		
		if (op.type == IExtractOperator.AUGMENT || op.type == IExtractOperator.SELECT)
			return false;
			
		for (int i=0; i < op.getNumOperands(); ++i)
		{
			IExtractOperator operand = op.getOperand(i);
			if (!isJoinSeqReorderable(operand, trunkManager, context))
					return false;
		}
		
		return true;
	}
	
	private static boolean isRootOfOneTrunk(IExtractOperator op) throws LocalizedException
	{
		//true when exactly one scan source lies upstream of op
		List sources = new  ArrayList();
		op.getUpstreamOperators(sources, IExtractOperator.LMATCH);
		op.getUpstreamOperators(sources, IExtractOperator.LRELDATA);

		if (sources.size() == 1)
			return true;
		
		return false;
	}
	
	/**
	 * Phase one greedily merges pairs in the same SQL store joined on a primary key. If any trunk
	 * has cardinality information, phase two runs the backtracking search over all correlated
	 * pairs, records an option for each changed tree, then applies the cheapest option and its
	 * algorithms.
	 */
	private static void applyJoinSeqReordering(IExtractOperator op, TrunkManager trunkManager, RepositoryContext context) throws LocalizedException
	{		
		/**
		 * Main algorithm for join sequence reordering
		 */
		op.getQueryProgram();
		
		//find the LJoin node
		IExtractOperator lop = op;
		// Skips single-operand operators above the join; reordering starts at the first LJoin
		// found along first operands.
		while (lop.type != IExtractOperator.LJOIN && !lop.isLeaf()) {
			lop = lop.getOperand();
		}
		
		if (lop.type != IExtractOperator.LJOIN)
			return;
		
		op = lop;
		
		//remove all projects in between joins
		removeProjectsBetweenJoins(op, context);

		// Built after project removal, so it records the slot above the join that now roots the
		// tree.
		JoinTreeManager joinTreeMgr = new JoinTreeManager(trunkManager, op);

		List twoTrunks = new ArrayList();
		while (trunkManager.nextChoiceOfTwoTrunks(twoTrunks))
		{		
			// The casts hold because every trunk in this phase, merged ones included, is a
			// SingleDBTrunk.
			SingleDBTrunk left = (SingleDBTrunk)(twoTrunks.get(0));
			SingleDBTrunk right = (SingleDBTrunk)(twoTrunks.get(1));
			
			IExtractOperator leftRoot = left.getTrunkRoot();
			IExtractOperator rightRoot = right.getTrunkRoot();
			
			List pushableConjunctions = new ArrayList();
			List nonPushableConjunctions = new ArrayList();
			List joins = new ArrayList();
		
			//first try to merge trunks which is correlated in the same data store
			if (left.isSameDatabase(right) && isCorrelated(leftRoot, rightRoot, joins, pushableConjunctions, nonPushableConjunctions, true))
			{	
				IExtractOperator newleftRoot = mergeTrunks(leftRoot, rightRoot,(LJoin) joins.get(0), 
						pushableConjunctions, nonPushableConjunctions, context);
				// The left store name equals the right one here, since isSameDatabase held.
				Trunk newleft = new SingleDBTrunk(newleftRoot, left.getTrunkpsName());		
				trunkManager.replaceTrunks(left, right, newleft);
			}
		}
		
		if (trunkManager.noTrunkHasCostInformation())
			return; //none of table (each table a trunk) has cost information
		
		//for all left, right trunks, if there are correlation between them, then apply join sequence reordering rule
		trunkManager.resetTrunkIndex();
		// Costs matter from here on, so each trunk becomes a base MultiDBTrunk.
		trunkManager.initMultiDBTrunksFromSingleDBTrunk();
		
		//take snapshot, initial join algorithm and join sequence is considered as one set of option
		joinTreeMgr.takeSnapshot();
	
		while (trunkManager.nextChoiceOfTwoTrunks(twoTrunks))
		{		
			MultiDBTrunk left = (MultiDBTrunk)(twoTrunks.get(0));
			MultiDBTrunk right = (MultiDBTrunk)(twoTrunks.get(1));
			
			IExtractOperator leftRoot = left.getTrunkRoot();
			IExtractOperator rightRoot = right.getTrunkRoot();
			
			List pushableConjunctions = new ArrayList();
			List nonPushableConjunctions = new ArrayList();
			List joins = new ArrayList();
		
			if ( isCorrelated(leftRoot, rightRoot, joins, pushableConjunctions, nonPushableConjunctions, false))
			{					
				boolean joinTreeChanged = false;
				// Trunks that already feed the same join merge without changing the tree;
				// mergeTrunks returns that join unchanged and no new option is recorded.
				if (leftRoot.getOutput() != rightRoot.getOutput())
				{
					joinTreeChanged = true; //join order will get changed
				}
				
				IExtractOperator newleftRoot = mergeTrunks(leftRoot, rightRoot, (LJoin)joins.get(0), 
						pushableConjunctions, nonPushableConjunctions, context);
				MultiDBTrunk newleft =new  MultiDBTrunk((LJoin)newleftRoot, left, right);
				
				// Taken before replaceTrunks, so backtracking returns to the list from before this
				// merge and continues with the next pair; resetTrunkIndex restarts pairing over
				// the reduced list.
				trunkManager.takeSnapshot();
				trunkManager.replaceTrunks(left, right, newleft);
				trunkManager.resetTrunkIndex();
				
				if (joinTreeChanged)
				{
					joinTreeMgr.takeSnapshot();
				}
			}
		}
		
		//restore the join tree with optimal sequence
		JoinTreeOption optimalOption =  joinTreeMgr.getOptimalJoinTreeOption();
		// Order matters: algorithms are read from currentOption, which only matches the chosen
		// tree after the restore.
		joinTreeMgr.restoreJoinTreeOptionIntoQP(optimalOption);
		joinTreeMgr.setOptimalJoinAlgIntoQP();
	}
	
	/**
	 * Takes the nearest LJoin above left for which right.isDownStream holds, records it and splits
	 * its expression. A conjunction over both sides and nothing else correlates the pair; with
	 * keyRequired it must also use a primary key column of some source. Example: a.id = b.aid,
	 * with a.id a key of its source, correlates even when a key is required.
	 */
	private static boolean isCorrelated(IExtractOperator left, IExtractOperator right, 
			List joins, List pushableConjunctions, 
			List nonPushableConjunctions, boolean keyRequired)
	{
		LJoin join = getFirstCommonLJoin(left, right);
		
		if (join == null)
			return false;
		
		joins.add(join);
		
		IExprEntity expr = join.getExpr();
		
		List conjunctions = ExprUtil.breakOnConjunctions(expr);
		
		Schema leftSchema = left.getRootSchema();
		Schema rightSchema = right.getRootSchema();

		boolean isCorrelated = false;
		
		for (Iterator iter = conjunctions.iterator(); iter.hasNext(); )
		{
			boolean seenLeft = false;
			boolean seenRight = false;
			boolean seenOther = false;
			boolean seenKey = false; //a primary key column of a source is used
			
			IExprEntity conjunction = (IExprEntity)(iter.next());
						
			Set colUses = Column.getColumnUses(conjunction);
				
			for (Iterator colIter = colUses.iterator(); colIter.hasNext(); )
			{
				Column col = (Column)(colIter.next());
				if (col.getAuthor() instanceof IExtractSource)
				{
					IExtractSource source = (IExtractSource)(col.getAuthor());
					if (source.getPrimaryKeys().contains(col))
						seenKey = true;
				}
				
				if (leftSchema.contains(col, true))
				{
					seenLeft = true;
				}
				else if (rightSchema.contains(col, true))
				{
					seenRight = true;
				}
				else if (col.getAuthor() instanceof ExecutionUnit)
				{
					// Execution-unit columns neither correlate the pair nor block pushing.
					;
				}
				else
					seenOther = true;
			}
				
			if (seenLeft && seenRight && !seenOther)	
			{
				pushableConjunctions.add(conjunction);
				if (seenKey || !keyRequired)
					isCorrelated = true;
			}
			else if (!seenOther)
			{
				pushableConjunctions.add(conjunction);
			}
			else
			{
				nonPushableConjunctions.add(conjunction);			
			}
		}
		
		return isCorrelated;
	}
	
	/**
	 * Climbs the output chain from left's parent; returns null when no join on it satisfies
	 * right.isDownStream.
	 */
	private static LJoin getFirstCommonLJoin(IExtractOperator left, IExtractOperator right)
	{
		IExtractOperator output = left.getOutput();
		
		while(output != null)
		{
			if (output.type == IExtractOperator.LJOIN)
			{
				LJoin join = (LJoin)output;
				if (right.isDownStream(join))
					return join;
			}
			output = output.getOutput();
		}
		
		return null;
	}
	
	/**
	 * Puts left and right directly under a new LJoin carrying the pushable conjunctions. Right is
	 * cut from its parent join, which collapses into its other operand. When that parent is not
	 * the common join, its expression joins the non-pushable list and the common join's
	 * expression, already split by isCorrelated, is cleared. Non-pushable conjunctions go into a
	 * Select above the common join, later pushed past joins.
	 */
	private static LJoin mergeTrunks(IExtractOperator left, IExtractOperator right, LJoin join, 
			List pushableConjunction, List nonPushableConjunction, RepositoryContext context) throws LocalizedException
	{
		ExtractProgram lep = left.getContainingExtractProgram();
	
		/**
		 *             join3 (join) 
 	     *           /       \
		 *         join1      join2
  		 *       /  \        /  \
	     *     left  right  A   B
  		 */		
		Column joinOutputColumn = join.getRootOutputColumn();
			
		// Both casts require the two roots to feed LJoins directly.
		LJoin rightOutput = (LJoin)right.getOutput();
		LJoin leftOutput = (LJoin)left.getOutput();
		Select select = null;
		
		if (rightOutput == join && leftOutput == join) //{left, right} x {A, B, C, D}
			return join;
		
		//right join node goes to the left join node
		if (rightOutput != join)
		{
			if (rightOutput.getExpr() != null)
				nonPushableConjunction.add(rightOutput.getExpr());
			join.setExpr(null);
		}
		
		if (!nonPushableConjunction.isEmpty())
		{
			IExprEntity expr = ExprUtil.glueWithConjunctions(nonPushableConjunction);
			select = new Select(lep, joinOutputColumn, expr);
			select.putMeAbove(join, joinOutputColumn);
		}
		// With right detached the parent keeps one side: right at index 0 leaves the RHS,
		// otherwise the LHS.
		int rightIdx = rightOutput.getOperandIndex(right);
		rightOutput.setOperand(null, rightIdx);
		
		if (rightIdx == 0)
			rightOutput.replaceWithRHS();
		else
			rightOutput.replaceWithLHS();
						
		IExprEntity predicate = ExprUtil.glueWithConjunctions(pushableConjunction);

		LJoin newJoin = new LJoin(lep, left.getRootOutputColumn(), predicate);
		
		// The new join is inserted between left and its consumer, with right as second operand.
		newJoin.putMeAbove(left, left.getRootOutputColumn());
		newJoin.setOperand(right, 1);
		
		if (select != null)
		{
			// The Select is pushed only after all rewiring is done.
			SelectRules.PUSH_SELECT_PAST_JOIN.apply(select, context.getToken());
		}
		
		return newJoin;
	}

	/**
	 * Removes every PROJECT upstream of op that is not over exactly one scan source; projects
	 * inside a single trunk are kept.
	 */
	private static void removeProjectsBetweenJoins(IExtractOperator op, RepositoryContext context) throws LocalizedException 
	{
		List projects = new ArrayList();
		
		ExtractProgram ep = op.getContainingExtractProgram();
		op.getUpstreamOperators(projects, IExtractOperator.PROJECT);
	
		for(Iterator iter = projects.iterator(); iter.hasNext(); )
		{
			IExtractOperator project = (IExtractOperator)(iter.next());
			
			if (!isRootOfOneTrunk(project))
			{
				project.spliceOut(true);
				ep.removeOperator(project);
			}
		}
	}
}
