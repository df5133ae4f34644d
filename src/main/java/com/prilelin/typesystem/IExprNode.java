package com.prilelin.typesystem;

import java.util.List;

/**
 * Defines a few more methods on top of the IExprEntity, that may be useful
 * for building expression trees.
 */
public interface IExprNode extends IExprEntity {

    /**
     * Creates a clone of this expression entity. This clones the entire entity in that
     * all parts of the entity's parse tree are cloned. If a different instance is to be created,
     * then this method can be overriden.
     */
    Object clone();

    /**
     * The list of operands.
     */
    List getOperands();

    /**
     * Accessor for the i'th operand.
     */
    IExprEntity getOperand(int i);

    /**
     * Adds an operand.
     *
     * @param entity expression entity to be added.
     * @return the previous expression entity.
     */
    IExprEntity addOperand(IExprEntity entity);

    /**
     * Sets an operand and returns the old operand.
     *
     * @param i index of the operand.
     * @param entity new entity to be set.
     * @return the previous expression entity.
     */
    public IExprEntity setOperand(int i, IExprEntity entity);

    /**
     * Removes an operand.
     *
     * @param i index of the operand to be removed.
     * @return the removed expression entity
     */
    IExprEntity removeOperand(int i);

    /**
     * Arity is a property of the evaluator. This value might only make sense for
     * fixed arity evaluators.
     */
    int getArity();
}
