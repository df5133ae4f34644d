package com.prilelin.nie.compiler.qp;

import java.util.Map;
import java.util.Set;

/**
 * Interface to support the common pattern of interacting with columns used by an object.
 */
public interface IColumnUser {
	/**
	 * @param replacements
	 */
	public void replaceColumnUses( Map replacements );
	/**
	 * Replace all uses of column "orig" with column "replacement" by this op.
	 * @param orig
	 * @param replacement
	 */
	public void replaceColumnUse( Column orig, Column replacement );
	/**
	 * @return Returns a set containing all of the columns used by this operator.
	 */
	public Set getColumnUses();
	/**
	 * Add all of the columns used by this operator to the given set.
	 * @param results
	 * @return the passed in set with all column uses added.
	 */
	public Set getColumnUses(Set results);
	/**
	 * @return A set containing all columns used in control properties by this operator.
	 * e.g. columns used in the column property of an iterate statement
	 */
	public Set getSecColumnUses();
	/**
	 * @param replacements
	 */
	public void replaceSecColumnUses( Map replacements );
	/**
	 * Test if this column uses a given column in some way.
	 * @param column
	 * @return true if the given column matches any uses by this columnuser.
	 */
	public boolean usesColumn(Column column);
	/**
	 * Calculate the types of all subexpressions making up this column user
	 */
	public void calculateTypes();
	
	/**
	 * Returns the set of expression entities this column user actually uses.
	 * (i.e. value expressions, predicates, aggregations, column output properties, etc)
	 */
	public Set getExprEntitiesUsed();

	/**
	 * Nice text name of operator.  I.e. what the client might call you.
	 */
	public String name();

	/**
	 * Returns an identifier of this element.
	 */
	public int getId();	
}
