package com.prilelin.nie.compiler.qp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class of union-like operators that match columns of the right operand
 * to columns of the left operand.
 */
public abstract class IUnionOperator extends IExtractOperator {

    /**
     * Map a column in the right operand to a matching column in the left
     * operand.
     */
    protected Map rightToLeftMatching;

    /**
     * Map a column in the left operand to a matching column in the right
     * operand.
     */
    protected Map leftToRightMatching;

    public IUnionOperator(ExtractProgram containingExtractProgram, Column inputColumn, int operatorType, Map rightToLeftMap) {
        super(containingExtractProgram, operatorType, inputColumn);

        // A null map is replaced by an empty one. A given map is kept as is, not copied, so later
        // mappings made through this operator also change the caller's map.
        this.rightToLeftMatching = (rightToLeftMap == null ? new HashMap(20) : rightToLeftMap);
        // The reverse map is built once here. If several right columns share one left column, only
        // one of them survives as that left column's value, and which one depends on HashMap
        // iteration order.
        this.leftToRightMatching = reverseMap(rightToLeftMatching);
    }

    /**
     * helper method to get the column in the left operand that matches the
     * given column in the right operand.
     *
     * @param c
     *            column used to search the map
     * @return the column in the left operand that matches the given column in
     *         the right operand
     */
    public Column getLeftMatch(Column c) {
        // Returns null when the right column has no match.
        return (Column) rightToLeftMatching.get(c);
    }

    /**
     * helper method to get the column in the right operand that matches the
     * given column in the left operand.
     * @param c column used to search the map
     * @return the column in the right operand that matches the given column in
     *         the left operand
     */
    public Column getRightMatch(Column c) {
        return (Column) leftToRightMatching.get(c);
    }

    /**
     * Get the right to left mapping of columns. The returned map is a copy of
     * the original map, so it is safe to modify the returned map without
     * causing inconsistencies with the original map.
     * @return map showing the correspondence between columns in the right
     *         operand and columns in the left operand
     */
    public Map getRightToLeftMatching() {
        return new HashMap(this.rightToLeftMatching);
    }

    /**
     * Get the left to right mapping of columns. The returned map is a copy of
     * the original map, so it is safe to modify the returned map without
     * causing inconsistencies with the original map.
     * @return map showing the correspondence between columns in the left
     *         operand and columns in the right operand
     */
    public Map getLeftToRightMatching() {
        return new HashMap(this.leftToRightMatching);
    }

    /**
     * check all the columns of the left operand, and to determine whether the
     * given column is an residual of the left operand, i.e. right operand does
     * not have that column
     * @param c
     *            column to consider
     * @return true If the column is a residual column (i.e. it is not mapped to
     *         a column in the other side)
     */
    public boolean isLeftResidual(Column c) {
        // A left column is residual exactly when it is not a key of the left-to-right map.
        return !this.leftToRightMatching.containsKey(c);
    }

    /**
     * check all the columns of the right operand, and to determine whether the
     * given column is an residual of the right operand, i.e. left operand does
     * not have that column.
     *
     * @param c
     *            column to consider
     * @return true If the column is a residual column (i.e. it is not mapped to
     *         a column in the other side)
     */
    public boolean isRightResidual(Column c) {
        return !this.rightToLeftMatching.containsKey(c);
    }

    /**
     * Set the correspondence between a column in the right operand and a column
     * in the left operand. The left column can be set to null to undo a
     * previous mapping.
     *
     * It is OK to map the same column in the left operand to more than one
     * column in the right operand.
     *
     * @param rightColumn
     *            right child columns
     * @param leftColumn
     *            left child columns
     */
    public void mapRightColumnToLeftColumn(Column rightColumn, Column leftColumn) {

        // Drops the use held on the previously mapped left column before the entry is overwritten
        // or removed.
        Column oldValue = (Column) this.rightToLeftMatching.get(rightColumn);
        if (oldValue != null) {
            this.detachUse(oldValue);
            if (rightColumn.equals(this.leftToRightMatching.get(oldValue))) {
                this.leftToRightMatching.remove(oldValue);
                for (Iterator it = this.rightToLeftMatching.entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    if (!rightColumn.equals(e.getKey()) && oldValue.equals(e.getValue())) {
                        this.leftToRightMatching.put(oldValue, e.getKey());
                    }
                }
            }
        }

        // A null left column undoes the mapping. The reverse entry was already updated above.
        if (leftColumn == null) {

            if (rightColumn.isTableValued()) {
                this.detachUse(rightColumn);
            }
            this.rightToLeftMatching.remove(rightColumn);
        } else {
            // Uses on both columns are attached only when the left column is table-valued.
            if (leftColumn.isTableValued()) {
                this.attachUse(leftColumn);
                this.attachUse(rightColumn);
            }

            this.rightToLeftMatching.put(rightColumn, leftColumn);
            // When one left column is mapped to several right columns, the reverse map keeps only
            // the most recently mapped right column.
            this.leftToRightMatching.put(leftColumn, rightColumn);
        }

    }

    /**
     * tell whether a column is shared between left and right operand
     * @param c
     *            column to consider
     * @return true if the column has been mapped to a column in the other side
     */
    public boolean isShared(Column c) {
        // A column counts as shared if it is a key on either side.
        return this.leftToRightMatching.containsKey(c) || this.rightToLeftMatching.containsKey(c);
    }

    /**
     * Helper method that builds a new map whose keys are the values of the
     * original map and whose values are the keys of the original map.
     * @param m original map object
     * @return reverse map of column
     */
    private static Map reverseMap(Map m) {


        // Sized so the default 0.75 load factor causes no rehash while filling; for example, 6
        // entries give a capacity of 9.
        Map result = new HashMap((int) (m.size() / 0.75 + 1.0));

        for (Iterator it = m.entrySet().iterator(); it.hasNext();) {

            Map.Entry e = (Map.Entry) it.next();

            // Duplicate values collapse to one key, and the entry iterated last wins.
            result.put(e.getValue(), e.getKey());
        }

        return result;
    }
}
