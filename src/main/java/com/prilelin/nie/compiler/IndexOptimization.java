package com.prilelin.nie.compiler;

import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.PDependentJoin;
import com.prilelin.nie.compiler.qp.PMaterialize;
import com.prilelin.nie.compiler.qp.PNestedLoopJoin;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.ValueIndex;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Goal: Choose extract operators for which to create value indexes and create value indexes for them
 * to optimize later probing during query execution.  As part of this module we may also modify a
 * Select or join predicate to align it with the index.
 */
final public class IndexOptimization
{
  /**
   * One candidate predicate for a value index, paired with the column that would be indexed.
   * Selectivity is read once, at construction, so later changes to the expression do not reorder
   * candidates.
   */
  private static class IndexOption
  {
    final Expr expr;
    final Column indexCol;
    final double selectivity;

    public IndexOption(Expr expr, Column col)
    {
      this.expr = expr;
      selectivity = expr.selectivity();
      indexCol = col;
    }

    public double getSelectivity() { return selectivity; }
    public Expr getExpr() { return expr; }
    public Column getIndexColumn() { return indexCol; }
  }

  /**
   * Hands out candidates from most to least selective, lowest selectivity value first. func
   * remembers the comparison function of the last option handed out.
   */
  private static class IndexManager
  {
    private final List options = new ArrayList();
    Function func = null;

    public void addOption(IndexOption option)
    {
      options.add(option);
    }

    public IndexOption getNextOptimalOption()
    {
      if (options.size() == 0)
        return null;

      // With equal selectivities the earlier-added option wins, because the comparison is strict.
      IndexOption optimum = (IndexOption)options.get(0);
      for (int i = 1; i < options.size(); ++i) {
        IndexOption next = (IndexOption)options.get(i);
        if (optimum.getSelectivity() > next.getSelectivity())
          optimum = next;
      }

      /*
       * Prevent a interleaving of comparison functions (range and equality).  For example
       * col1 < 100 and col1 = 50 can create 2 value indices on col1, one for the range expression
       * and another for the equality expression.
       */
      if (func != null && !NimbleDomain.isEqualityFunction(func) && func != optimum.getExpr().getFunction())
        return null;

      // Only an option that is returned gets removed. When the check above returns null, the list
      // is left as it is and the caller's loop stops.
      options.remove(optimum);
      func = optimum.getExpr().getFunction();
      return optimum;
    }
  }

  /**
   * A null program is ignored.
   */
  public static void invoke (ExtractProgram pep)
  {
    if (pep == null) return;
    createIndex(pep.getRootOperator());
  }

  /**
   * Goal: Walk the operator tree and create value indexes for selects and nested loop joins,
   * also descending into the execution units of dependent joins.
   */
  private static void createIndex(IExtractOperator op)
  {
    if (op.type == IExtractOperator.SELECT)
      createIndexForSelect((Select)op);
    else if (op.type == IExtractOperator.PNESTED_LOOP_JOIN)
      createIndexForNLJoin((PNestedLoopJoin)op);

    // recursive call to children
    for (int i = 0; i < op.getNumOperands(); ++i)
      createIndex(op.getOperand(i));

    // The dependent execution unit is walked only after the dependent join's own operands. An
    // execution unit without a program is skipped.
    if (op.type == IExtractOperator.PDEPENDENT_JOIN) {
      PDependentJoin join = (PDependentJoin)op;
      ExecutionUnit eu = join.getDependentExecutionUnit();
      if (eu.pep != null) createIndex(eu.pep.getRootOperator());
    }
  }

  private static void createIndexForSelect(Select select)
  {
    if (select.getExpr() == null) return;
    // Only correlated selects directly over a materialize get indexes; any other select is left
    // unchanged.
    if (!select.isCorrelated()) return;

    IExtractOperator operand = select.getOperand();
    if (operand.type != IExtractOperator.PMATERIALIZE) return;

    QueryProgram qp = select.getQueryProgram();

    PMaterialize mat = (PMaterialize)operand;

    List conjuncts = ExprUtil.breakOnConjunctions(select.getExpr());

    IndexManager idxMgr = new IndexManager();

    Iterator itr = conjuncts.iterator();
    while (itr.hasNext()) {
      IExprEntity entity = (IExprEntity)itr.next();
      // Only expression conjuncts can be indexed.
      if (!(entity instanceof Expr))
        continue;

      Expr expr = (Expr)entity;
      Function booleanOp = expr.getFunction();

      // Only value comparisons other than Not Equal can use a value index.
      if (NimbleDomain.isValueComparisonFunction(booleanOp) == false || NimbleDomain.isNEFunction(booleanOp))
        continue;

      IExprEntity lhs = expr.getOperand(0);
      IExprEntity rhs = expr.getOperand(1);

      // We'll store which operand should have a value index created for them
      int correctIndex;
      Column result = null;

      // The indexed side must be free of dependent-join parameters, and the other side must hold
      // only parameters. Example: p = c with p a parameter indexes c, operand 1.
      if (hasDepJoinParam(lhs) && !hasNonParamColumn(lhs) && !hasDepJoinParam(rhs)) {
        correctIndex = 1;
      } else if (!hasDepJoinParam(lhs) && hasDepJoinParam(rhs) && !hasNonParamColumn(rhs)) {
        correctIndex = 0;
      } else
        continue; // No DependentJoin or Both Sides have Dependent Join Columns

      result = createIndexColumn(expr.getOperand(correctIndex), select, mat);
      // createIndexColumn returns null for unsupported operator types.
      if (result != null) {
        // The indexed side is replaced by the index column, so the predicate now compares against
        // that column.
        expr.setOperand(correctIndex, result);
        select.attachUses(); // refresh the column uses after the expression was modified

        // A cardinality estimate of zero falls back to the rule-based path.
        if (QueryOptSettings.getApplyCBO(qp) && mat.getCardinality() != 0) {

          // Collect all the conjuncts which are good for ValueIndex and create them bottom up in order
          // of least to greatest selectivity
          idxMgr.addOption(new IndexOption(expr, result));
        } else {
          // Without cost-based optimization, the first usable predicate gets the index.
          addValueIndex(select, result, expr);
          // In the rulebased path, we don't need to look any further.
          return;
        }
      }
    }

    long cardinality = mat.getCardinality();
    // Indexes are added while the estimated remaining rows stay at or above the minimum. Example:
    // 10000 rows, minimum 1000, selectivities 0.05 then 0.5: the first index leaves 500 rows, so
    // the second is not added.
    while (cardinality >= QueryOptSettings.getMinRowsForIndexing(qp)) {

      IndexOption option = idxMgr.getNextOptimalOption();
      if (option == null)
        break;

      // Each applied index reduces the estimated cardinality by its selectivity.
      cardinality = (long)(cardinality * option.getSelectivity());
      addValueIndex(select, option.getIndexColumn(), option.getExpr());
    }
  }

  /**
   * Goal: For any NL join, add value indexes on the right join operand for comparison predicates
   * whose sides come from different join operands.
   */
  private static void createIndexForNLJoin(PNestedLoopJoin join)
  {
    IExtractOperator correctJoinOperand = join.getOperand(1);
    if (join.getExpr() == null) return;

    QueryProgram qp = join.getQueryProgram();

    List conjuncts = ExprUtil.breakOnConjunctions(join.getExpr());
    IndexManager idxMgr = new IndexManager();

    Iterator itr = conjuncts.iterator();
    while (itr.hasNext()) {
      // Set the correctJoinOperand for right side of the NLJoin
      correctJoinOperand = join.getOperand(1);

      IExprEntity entity = (IExprEntity)itr.next();

      if (!(entity instanceof Expr))
        continue;

      Expr conjunct = (Expr)entity;
      Function booleanOp = conjunct.getFunction();

      // We don't create value indexes for non-comparison functions. Nor for Not Equal
      if (NimbleDomain.isValueComparisonFunction(booleanOp) == false || NimbleDomain.isNEFunction(booleanOp))
        continue;

      IExprEntity lhs = conjunct.getOperand(0);
      IExprEntity rhs = conjunct.getOperand(1);

      // Find the join operand that supplies the columns of each side of the expression
      IExtractOperator lhsOp = getNLJoinOperand(lhs, join);
      IExtractOperator rhsOp = getNLJoinOperand(rhs, join);

      // Both sides must come from different operands
      if (lhsOp == null || rhsOp == null || lhsOp == rhsOp)
        continue;

      // Index the side whose columns come from the right operand
      int correctIndex = lhsOp == correctJoinOperand ? 0 : 1;

      Column result = createIndexColumn(conjunct.getOperand(correctIndex), join, correctJoinOperand);
      if (result != null) {
        conjunct.setOperand(correctIndex, result);
        join.attachUses(); // refresh the column uses after the expression was modified

        if (QueryOptSettings.getApplyCBO(qp) && correctJoinOperand.getCardinality() != 0) {
          idxMgr.addOption(new IndexOption(conjunct, result));
        } else {
          addValueIndex(join, result, conjunct);
          return;
        }
      }
    }

    // Same budget loop as for selects; the estimate starts from the right operand's cardinality.
    long cardinality = correctJoinOperand.getCardinality();
    while (cardinality >= QueryOptSettings.getMinRowsForIndexing(qp)) {

      IndexOption option = idxMgr.getNextOptimalOption();
      if (option == null)
        break;

      cardinality = (long)(cardinality * option.getSelectivity());
      addValueIndex(join, option.getIndexColumn(), option.getExpr());
    }
  }

  /**
   * Goal: Return the correct operand for which the expression has a column.  Also make sure that
   * the expression spanned one operand.  Return null in either failure case.
   */
  private static IExtractOperator getNLJoinOperand(IExprEntity expr, PNestedLoopJoin join)
  {
    // Columns not found among the left operand's root schema columns are attributed to the right
    // operand without checking it. A side with no columns yields null.
    Iterator iter = ExprUtil.leafIterator(expr);
    IExtractOperator operand = null;
    IExtractOperator lhs = join.getOperand(0);
    IExtractOperator rhs = join.getOperand(1);

    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof Column) {
        if (lhs.getRootSchema().getAllColumns(true).contains(obj)) {
          if (operand != null && operand != lhs)
            return null;
          operand = lhs;
        } else {
          if (operand != null && operand != rhs)
            return null;
          operand = rhs;
        }
      }
    }
    return operand;
  }

  private static void addValueIndex(IExtractOperator op, Column column, Expr relExpr)
  {
    // Equality predicates get index type 1; every other comparison gets type 0.
    int indexType = NimbleDomain.isEqualityFunction(relExpr.getFunction()) ? 1 : 0;
    ValueIndex valueIndex = new ValueIndex(op, indexType, column, relExpr);
    op.getExecutionUnit().addValueIndex(valueIndex);
  }

  /**
   * Goal: Return a column holding the value of the expression.  If the expression is not already a
   * column, an Augment computing it is put above the operand.  Returns null for unsupported operator types.
   */
  private static Column createIndexColumn(IExprEntity expToIndex, IExtractOperator op, IExtractOperator operand)
  {
    // For other operator types nothing is changed and no column is produced.
    if (op.type != IExtractOperator.SELECT && op.type != IExtractOperator.PDEPENDENT_JOIN && op.type != IExtractOperator.PMERGE_JOIN
            && op.type != IExtractOperator.PNESTED_LOOP_JOIN)
      return null;

    Column newCol;
    if (expToIndex instanceof Column) {
      newCol = (Column)expToIndex;
    } else {
      // The columns of the expression are no longer used by op
      Iterator iter = Column.getColumnUses(expToIndex).iterator();
      while (iter.hasNext()) {
        Column nextCol = (Column)iter.next();
        nextCol.removeUser(op);
      }
      // Putting the augment above operand
      Augment aug = new Augment(operand.getContainingExtractProgram(), expToIndex);
      // For a materialize operand, the augment goes below the materialize
      if (operand.type == IExtractOperator.PMATERIALIZE)
        operand = operand.getOperand();

      // aug was built with the program of the operand passed in, even when it is placed below a
      // materialize.
      aug.putMeAbove(operand, operand.getRootOutputColumn());
      newCol = aug.getNewColumn();
    }
    return newCol;
  }

  /**
   * Goal: Return the dependent join calling the execution unit that authored this column, or null.
   */
  private static PDependentJoin getCallingDepJoin(Column column)
  {
    // Only columns authored by an execution unit whose caller is a dependent join count as
    // parameters.
    if (column.getAuthor() instanceof ExecutionUnit) {
      ExecutionUnit eu = (ExecutionUnit)column.getAuthor();
      if (eu.caller instanceof PDependentJoin) {
        return (PDependentJoin)eu.caller;
      }
    }
    return null;
  }

  /**
   * Goal: Returns true if a Column not authored by an execution unit exists within this expression
   */
  private static boolean hasNonParamColumn(IExprEntity conjunct)
  {
    // An expression with no columns returns false.
    Iterator iter = ExprUtil.leafIterator(conjunct);
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof Column) {
        Column col = (Column)obj;
        if (!(col.getAuthor() instanceof ExecutionUnit))
          return true;
      }
    }
    return false;
  }

  /**
   * Goal: Returns true if a parameter from a dependent join exists in the conjunct
   */
  private static boolean hasDepJoinParam(IExprEntity conjunct)
  {
    return !getDepJoinParams(conjunct).isEmpty();
  }

  /**
   * Goal: Returns the columns of the conjunct that are parameters from a dependent join
   */
  private static List getDepJoinParams(IExprEntity conjunct)
  {
    List results = new ArrayList();
    Iterator iter = ExprUtil.leafIterator(conjunct);
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof Column && getCallingDepJoin((Column)obj) != null)
        results.add(obj);
    }
    return results;
  }
}
