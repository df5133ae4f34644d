package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A expression entity that can be used in a IExprTree.
 */
public interface IExprEntity extends XMLSerializable {
    /**
     * Returns the domain associated with the expr entity.
     *
     * @return domain of the expression entity.
     */
    public Domain getDomain();

    /**
     * Returns the number of unique data types associated with the
     * expression entity.
     *
     * @return number of data types of an expression entity.
     */
    public int getDataTypeCount();

    /**
     * Returns the set of data types associated with the expression entity.
     *
     * @return a set of data types of an expression entity.
     */
    public Set getDataTypes();

    /**
     * An expression entity should represent a single data type. The only exception
     * to this is when an expression entity denotes a leaf level selectitem. In that
     * case the return value of this method is undefined.
     *
     * @return the data type that this expr entity maps to.
     */
    public DataType getDataType();

    /**
     * An expression entity is associated with a lineage that provides the expression entity
     * ancestry (how the expression was built). If one of the expression entity becomes invalid
     * and needs to be re-calculated, the lineage provides the restore mechanism that can rebuild
     * the expression.
     *
     * @return the lineage of the expression entity. Some expression entities (such as literals and
     *  selectitems) may not have a lineage associated with them. They are returned as <code>null</code>.
     */
    public IExprEntity getLineage();

    /**
     * A new lineage can be associated with the current expression entity.
     *
     * @param entity lineage to be associated with the expression.
     */
    public void setLineage(IExprEntity entity);

    public FormatNodeList format(final Domain.FormatParams params);

    /**
     * Formats an expression into its string representation. A domain can continue constructing the query and a list of formatted entities returned
     * by this method can be used subsequently.
     *
     * @param nodeList an empty node list. Helps initialize the node list with the attributes that have to be used in the culminated string.
     * @return list of formatted entities.
     */
    public FormatNodeList format (final FormatNodeList nodeList);

    /**
     * Function type calculation. This method will also perform
     * (minor) implicit type adjustments to the type tree, whenever appropriate.
     */
    public DataType calculateType();

    /**
     * Returns the selectivity value if this expression entity represents a boolean expression.
     *
     * @return selectivity of the boolean expression.
     */
    public float selectivity();

    /**
     * Return type for evaluate Null.
     */
    public final static class ExprEntityReturnTypeSet {


        /**
         * Backed by a HashSet, so equal return types collapse into one entry. contains and add
         * rely on each type's equals and hashCode.
         */
        public ExprEntityReturnTypeSet() {
            set = new HashSet();
        }

        /**
         * set of types is available with a reliable hashcode. Necessary as we check
         * if the returned value is a member of the set.
         */
        public void add(IExprEntityReturnType type) {
            set.add(type);
        }

        public void addAll(ExprEntityReturnTypeSet types) {
            // Only entries not already present are added. The argument must not be null.
            Iterator iter = types.iterator();
            while (iter.hasNext()) {
                set.add(iter.next());
            }
        }

        public Iterator iterator() {
            return set.iterator();
        }

        public IExprEntityReturnType get(int i) {
            // Each call copies the set into a new array. The index follows HashSet iteration
            // order, not insertion order, and an index at or past the size throws.
            return (IExprEntityReturnType) set.toArray() [i];
        }

        public boolean contains(IExprEntityReturnType type) {
            return set.contains(type);
        }

        private Set set;
    }


    /**
     * Used in conjunction with {@link ExprEntityReturnTypeSet}. Instances of this interface
     * indicate the various cases that an expression entity can return the null value.
     */
    public interface IExprEntityReturnType {
        boolean isNullRetained();
    }


    /**
     * Evaluates the set of possible return-value types for this expression, under given conditions.
     * These conditions are likely derived from other predicates defined on various columns,
     * and the NULL characteristics of the source tables.
     * <br><br>
     * For example, <code>mycol = 5</code> can evaluate to false, true, or NULL. However,
     * if there is another predicate like <code>mycol IS NOT NULL</code>, then the return-value
     * will only be: false or true.
     * <br><br>
     * The return-value types that an expression can possibly return are described by
     * {@link IExprEntityReturnType}.
     *
     * @param additionalPredicates additional predicates on which evaluation should be based.
     * @return the set of return-value types applicable
     */
    public ExprEntityReturnTypeSet evaluateNull(List additionalPredicates);

}
