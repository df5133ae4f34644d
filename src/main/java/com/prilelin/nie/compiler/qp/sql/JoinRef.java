package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.ExprFormat;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * JoinRef keeps track of the join condition and join type for joining two tables.
 * An ON clause joins two tables; a JoinRef holds the left and right side of the
 * join, the join type and the join condition.
 */
public final class JoinRef implements IJoinRef {
	
	public static final int NO_JOIN = 0;
	public static final int INNER_JOIN = 1;
	public static final int LEFT_OUTER_JOIN = 2;

	private IJoinRef leftJoinRef = null;
	private IJoinRef rightJoinRef = null;
	private int joinType = NO_JOIN;
	private IExprEntity condition = null;

	/**
	 * Returns the kind of join reference this is.
	 * 
	 * @return an int which represents the kind of join reference
	 */
	public int getType() {
		// The value is the same for every JoinRef and does not depend on joinType.
		return JOIN;
	}

	/**
	 * Used for dealing with ON clause.
	 * 
	 * @return an int which represents what kind of join is being used
	 */
	public int getJoinType() {
		return joinType;
	}

	/**
	 * Sets the kind of the join being used.
	 * 
	 * @param type
	 *            int which tells the kind of join being used
	 */
	public void setJoinType(int type) {
		joinType = type;
	}

	/**
	 * Used for dealing with ON clause.
	 * 
	 * @return the join condition for the join that is done
	 */
	public IExprEntity getCondition() {
		return condition;
	}

	/**
	 * Set the join condition for the two tables that need to be joined.
	 * 
	 * @param joinCondition
	 *            the condition on which the two tables need to be joined
	 */
	public void setCondition(IExprEntity joinCondition) {
		condition = joinCondition;
	}

	/**
	 * Adds a table to be joined, filling the left side first and then the
	 * right side.
	 * 
	 * @param table
	 *            the table(left or right)
	 */
	public void joinInTable(IJoinRef table) {
		// The first call fills the left side and the second fills the right. A third call throws
		// IllegalStateException. Passing null leaves the slot empty, so the next call fills that
		// same slot.
		if (leftJoinRef == null) {
			leftJoinRef = table;
		} else if (rightJoinRef == null) {
			rightJoinRef = table;
		} else {
			throw new IllegalStateException(this + "\nNo space to join in table "
					+ table);
		}
	}

	/**
	 * The left reference for the join
	 * 
	 * @return the left join reference
	 */
	public IJoinRef getLeftJoinRef() {
		return leftJoinRef;
	}

	/**
	 * The right reference for the join
	 * 
	 * @return the right join reference
	 */
	public IJoinRef getRightJoinRef() {
		return rightJoinRef;
	}

	/**
	 * Returns the left reference for index 0, otherwise the right reference.
	 * 
	 * @param index
	 *            0 for left, anything else for right
	 * @return the join reference at the given side
	 */
	public IJoinRef getJoinRef(int index) {
		// Any non-zero index, including a negative one, selects the right side.
		return (index == 0 ? leftJoinRef : rightJoinRef);
	}

	/**
	 * Internal function used by the getTables function to get the tables in the
	 * correct order. Walks the join tree in order (left, node, right).
	 * 
	 * @param joinsOnly
	 *            collect JoinRef nodes
	 * @param tablesOnly
	 *            collect TableRef nodes
	 * @return iterator over the collected nodes
	 */
	private Iterator iterator(boolean joinsOnly, boolean tablesOnly) {
		// In-order walk with an explicit stack. For a tree J1(J2(A, B), C) the visit order is A,
		// J2, B, J1, C. Tables come out as A, B, C and joins as J2, J1.
		List joinRefList = new ArrayList();
		Stack nodeStack = new Stack();
		IJoinRef node = this;
		while (true) {
			while (node != null) {
				nodeStack.push(node);
				if (node instanceof JoinRef) {
					node = ((JoinRef) node).getLeftJoinRef();
				} else {
					// A leaf has no left child. It stays pushed and is popped on the next step.
					break;
				}
			}
			// An empty stack after the leftward descent means every node has been visited.
			if (nodeStack.isEmpty()) {
				return joinRefList.iterator();
			}
			node = (IJoinRef) nodeStack.pop();
			if (joinsOnly && node instanceof JoinRef) {
				joinRefList.add(node);
			} else if (tablesOnly && node instanceof TableRef) {
				joinRefList.add(node);
			}
			if (node instanceof JoinRef) {
				node = ((JoinRef) node).getRightJoinRef();
			} else {
				// A leaf has no right subtree. Null skips the descent, so the next step pops the
				// parent.
				node = null;
			}
		}
	}

	/**
	 * Collects the tables of the join tree in order.
	 * 
	 * @return a List of the Tables involved in the join operation
	 */
	public List getTables() {
		List tableList = new ArrayList();
		Iterator iter = iterator(false, true);
		while (iter.hasNext()) {
			tableList.add(iter.next());
		}
		return tableList;
	}

	/**
	 * Formats a joinRef by calling the sub function with the current uq and
	 * Join Ref to start with.
	 * 
	 * @param uq
	 *            being used for formatting
	 * @param format
	 *            FormatNodeList to append to
	 * @return formatted(correct) version of the joinRef
	 */
	public FormatNodeList format(SelectQuery uq, FormatNodeList format) {
		return format(uq, this, format);
	}

	/**
	 * Formats everything about the joinRef and returns the format list back.
	 * Check if the Join is TableRef or JoinRef. Then check its Join type. After
	 * this, it associates a Condition to the join. Then it returns a
	 * complete SQL statement for the join.
	 * 
	 * @param uq
	 *            SelectQuery which gets Formatted
	 * @param joinObj
	 *            JoinObj that needs to be formatted
	 * @param format
	 *            FormatNodeList to append to
	 * @return formatted joinObj
	 */
	public FormatNodeList format(SelectQuery uq, JoinRef joinObj,
			FormatNodeList format) {
		// The join is built in its own list and appended to the caller's list as one unit.
		FormatNodeList joinFormat = new FormatNodeList(format.getFormatParams());
		
		// Every join is wrapped in parentheses, so nested joins keep their grouping, e.g. "((A
		// INNER JOIN B ON c1 ) LEFT OUTER JOIN C ON c2 ) ".
		joinFormat.append('(');
		// Each side must be either a TableRef or a JoinRef; anything else is cast to JoinRef.
		if (joinObj.getLeftJoinRef() instanceof TableRef) {
			((TableRef) joinObj.leftJoinRef).format(uq, joinFormat);
		} else {
			((JoinRef) joinObj.leftJoinRef).format(uq, (JoinRef) joinObj.getLeftJoinRef(),
					joinFormat);
		}

		// Every type other than LEFT_OUTER_JOIN, including NO_JOIN, is written as INNER JOIN.
		if (joinObj.joinType == JoinRef.LEFT_OUTER_JOIN) {
			joinFormat.append(" LEFT OUTER JOIN ");
		} else {
			joinFormat.append(" INNER JOIN "); 
		}

		if (joinObj.getRightJoinRef() instanceof TableRef) {
			((TableRef) joinObj.rightJoinRef).format(uq, joinFormat);
		} else {
			((JoinRef) joinObj.rightJoinRef).format(uq, (JoinRef) joinObj.getRightJoinRef(),
					joinFormat);
		}
		
		joinFormat.append(" ON ");
		
		// The ON keyword is already written, so the clause stays complete even without a
		// condition.
		if (joinObj.condition != null) {
			ExprFormat.formatJoinCondition(joinObj.condition, uq, joinFormat);
		}
		else {
			// No condition: emit an always-true condition
			joinFormat.append(" 1 = 1 ");
		}
		
		joinFormat.append(" ) ");

		format.append(joinFormat);

		return format;
	}

	/**
	 * Replaces the Expression Entities using the Map.
	 * 
	 * @param replacementMap
	 *            Map which is used for replacement
	 */
	public void replaceExprEntities(Map replacementMap) {
		// Both sides must be set before this is called.
		leftJoinRef.replaceExprEntities(replacementMap);
		rightJoinRef.replaceExprEntities(replacementMap);
		condition = ExprUtil.replace(condition, replacementMap);
	}

	/**
	 * Gets all the Expression Entities.
	 * 
	 * @param exprEntities
	 *            List of Expression entities
	 */
	public void getExprEntities(List exprEntities) {
		// Both sides must be set before this is called. Side entities are collected before this
		// join's condition.
		leftJoinRef.getExprEntities(exprEntities);
		rightJoinRef.getExprEntities(exprEntities);
		if (condition != null) {
			exprEntities.add(condition);
		}
	}

	/**
	 * Turns the JoinRef into a string representation
	 * 
	 * @return String representation of JoinRef
	 */
	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	/**
	 * Write out the XML representation of the JoinRef to the XMLSerializer
	 * 
	 * @param out
	 *            XMLSerializer object
	 */
	public void xmlSerialize(XMLSerializer out) {
		out.startElement("JoinRefs");

		Iterator iter = iterator(true, false);
		// Each JoinRef in the tree gets its own element, in in-order position.
		while (iter.hasNext()) {
			JoinRef joinRef = (JoinRef) iter.next();

			out.startElement("JoinRef");

			// A JoinRef on the left is not written here, because the walk reaches it as a separate
			// entry before this one.
			if (joinRef.getLeftJoinRef() instanceof TableRef) {
				((TableRef) joinRef.getLeftJoinRef()).xmlSerialize(out);
			}

			String value;
			switch (joinRef.joinType) {
			case JoinRef.INNER_JOIN:
				value = "InnerJoin";
				break;
			case JoinRef.LEFT_OUTER_JOIN:
				value = "LeftOuterJoin";
				break;
			default:
				value = "NoJoin";
				break;
			}

			out.addAttribute("Type", value);

			// A JoinRef on the right is not written here, because the walk reaches it as a separate
			// entry after this one.
			if (joinRef.getRightJoinRef() instanceof TableRef) {
				((TableRef) joinRef.getRightJoinRef()).xmlSerialize(out);
			}

			if (joinRef.condition != null) {
				out.startElement("JoinCondition");
				joinRef.condition.xmlSerialize(out);
				out.endElement();
			}

			out.endElement();
		}
		out.endElement();
	}

}
