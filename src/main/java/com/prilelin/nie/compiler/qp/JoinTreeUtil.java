package com.prilelin.nie.compiler.qp;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * helper class to find various join ordering pattern in operator tree
 */
public class JoinTreeUtil implements IJoinTreeUtil {

    /**
     * list of all nesting ("subquery") joins in the plan.
     */
    private List subQueryJoinList;

    //index of the current element in join list
    private int sqListIndex = -1;

    private Stack joinStack;

    //flag that the tree has any nesting join or not
    private boolean hasNestingJoins = false;

    //flag that the tree has any optional join
    private boolean hasOptionalJoins = false;

    //Flag that tells whether join cardinality is set
    private boolean isCardinalityAvailable = false;

    public JoinTreeUtil(IExtractOperator rootOp) {
        this.subQueryJoinList = new ArrayList();
        // Overrides the field's initial value of -1, so iteration starts at the first nesting
        // join.
        this.sqListIndex = 0;
        this.joinStack = new Stack();
        // A single traversal fills the nesting-join list and sets all three global flags.
        this.createJoinLists(rootOp);
    }

    /**
     * get flag that tells about whether the cardinality is set or not
     * @return cardinality flag.
     */
    public boolean isCardinalityAvailable() {
        return this.isCardinalityAvailable;
    }

    /**
     * Boolean flag that corresponds that the given tree has
     * any nesting join or not.
     * @return true if contains nesting join else false
     */
    public final boolean hasNestingJoins() {
        return this.hasNestingJoins;
    }

    /**
     * get flag that tells whether contains optional join or not
     * @return boolean to say whether contains optional join
     * or not
     */
    public boolean hasOptionalJoins() {
        return this.hasOptionalJoins;
    }

    /**
     * helper method that builds the set of joins that are considered as
     * "subquery" join.
     * @param rootOp Operator on the top of the operator tree
     */
    private void createJoinLists(IExtractOperator rootOp) {

        this.populateJoinList(rootOp, this.subQueryJoinList, false);
    }

    private void setGlobalJoinAttributes(LJoin joinOp) {

        if (joinOp.isNesting()) {
            // Each flag only ever moves from false to true, so one matching join is enough to set
            // it.
            this.hasNestingJoins |= true;
        }
        //now set the optional join flag
        if (joinOp.getOptionalType() != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL) {
            this.hasOptionalJoins |= true;
        }
        // Cardinality counts as available once any single join has nonzero cardinality in both
        // directions.
        if (joinOp.getL2RCardinality().getJoinCardinality() != IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY && joinOp.getR2LCardinality().getJoinCardinality() != IJoinOperator.IJoinOptOptions.IJoinCardinality.UNKNOWN_CARDINALITY) {
            this.isCardinalityAvailable |= true;
        }
    }

    /**
     * method to verify whether the given tree has any nesting join. The given tree can be a substree of above 
     * rootOp given to the constructor. The use of this method is to prune out joins that has been 
     * considered as "subquery" joins.
     * 
     * @param rootOp - operator tree
     * @return boolean corresponding the above effect
     */
    public boolean hasNestingJoins(IExtractOperator rootOp) {
        // Returns on the first nesting join found, root before children. rootOp must not be null.
        boolean hasNesting = false;

        //check with root
        if (rootOp instanceof LJoin) {
            if (((LJoin) rootOp).isNesting()) {
                return true;
            }
        }
        //check with children
        for (int i = 0; i < rootOp.getNumOperands(); i++) {
            IExtractOperator operand = rootOp.getOperand(i);
            hasNesting = hasNestingJoins(operand);
            if (hasNesting) {
                break;
            }
        }
        return hasNesting;
    }

    /**
     * get the first nesting join in the list
     */
    public IJoinOperator getFirstNestingJoin() {

        // Resets the index, returns the first join and advances. Throws
        // IndexOutOfBoundsException when the list is empty.
        this.sqListIndex = 0;
        return (IJoinOperator) this.subQueryJoinList.get(this.sqListIndex++);
    }

    /**
     * get the next nesting join
     */
    public IJoinOperator getNextNestingJoin() {
        // Returns null once every nesting join has been handed out.
        if (this.sqListIndex < this.subQueryJoinList.size()) {
            return (IJoinOperator) this.subQueryJoinList.get(this.sqListIndex++);
        } else {
            return (IJoinOperator) null;
        }
    }

    /**
     * get the number of nesting joins in the whole plan tree.
     * @return the count of nesting joins.
     */
    public int getNumNestingJoins() {

        return this.subQueryJoinList.size();
    }

    /**
     * reset the nesting join
     */
    public void resetNestingJoinIndex() {
        this.sqListIndex = 0;
    }

    /**
     *  method to create the list of join and their position
     *  in an inorder manner
     *  @param op - operator tree
     */
    public void makeJoinList(IExtractOperator op) {

        // Appends to the stack without clearing it. Call resetJoinList first to avoid mixing
        // traversals.
        this.makeJoinListInOrder(op);
    }

    /**
     * get the first join from join stack
     */
    public IJoinOperator getFirstJoin() {

        if (!this.joinStack.empty()) {
            // Pops, so joins come out in in-order: left subtree, node, right subtree. Only LJoin
            // instances are pushed. getNextJoin behaves the same way.
            return (LJoin) this.joinStack.pop();
        }
        return null;
    }

    /**
     * get the next join on stack
     */
    public IJoinOperator getNextJoin() {

        if (!this.joinStack.empty()) {
            return (LJoin) this.joinStack.pop();
        }
        return null;
    }

    /**
     * discard all the elements in join stack
     */
    public void resetJoinList() {
        while (!this.joinStack.empty()) {
            this.joinStack.pop();
        }
    }

    /**
     * helper method to build the join list in inorder fashion
     */
    private void makeJoinListInOrder(IExtractOperator op) {

        // Stops at null or leaf operators. Only operands 0 and 1 are visited.
        if (op == null || op.isLeaf())
            return;

        IExtractOperator operand = null;

        // The right operand is pushed first, then the node, then the left. This reversed order
        // makes popping yield in-order. For example, a join whose left child is a join pops the
        // child first.
        if (op.getNumOperands() > 1) {
            operand = op.getOperand(1);
            this.makeJoinListInOrder(operand);
        }
        if (op instanceof LJoin) {
            this.joinStack.add(op);
        }
        if (op.getNumOperands() > 0) {
            operand = op.getOperand(0);
            this.makeJoinListInOrder(operand);
        }
    }

    /**
     * helper method to build the list of optional and nesting joins in inorder
     * fashion
     */
    private void populateJoinList(IExtractOperator op, List aSQList, boolean optionalOnly) {

        // Unlike makeJoinListInOrder, a null operator is not accepted here.
        if (op.isLeaf())
            return;

        IExtractOperator operand = null;
        // Visits operand 0, then the node, then operand 1, so the list is already in in-order
        // without reversal.
        if (op.getNumOperands() > 0) {
            operand = op.getOperand(0);
            this.populateJoinList(operand, aSQList, optionalOnly);
        }
        if (op instanceof LJoin) {
            LJoin joinOp = (LJoin) op;
            if (!optionalOnly) {
                this.setGlobalJoinAttributes(joinOp);
                if (joinOp.isNesting()) {
                    aSQList.add(op);
                }
            } else if (joinOp.getOptionalType() != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL) {
                aSQList.add(op);
            }
        }//if its LJoin

        if (op.getNumOperands() > 1) {
            operand = op.getOperand(1);
            this.populateJoinList(operand, aSQList, optionalOnly);
        }
    }
}
