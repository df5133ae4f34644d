/*
 * Base for the join operators of an extract program: it holds the join predicate, a join algorithm
 * code, a set of Option codes, an optionality code, an outer-join flag, an optional nesting column
 * and an optional map of outer reference columns. Predicate and outer-reference changes keep
 * column registrations in step: setExpr detaches uses before swapping the predicate and attaches
 * them after, and setOuterRefMap moves this join's secondary-user entry from the old map's values
 * to the new one's. _replaceColumnUses rewrites the predicate and the map values before delegating
 * to the parent. Static helpers convert algorithm, optionality and cardinality codes to and from
 * display strings.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for join operators of an ExtractProgram. Holds the join
 * predicate, the join algorithm, options, optionality and the nesting and
 * outer reference columns.
 */
public abstract class IJoinOperator extends IExtractOperator
{

	/**
	 * Algorithm codes are negative; NO_ALGORITHM is the default for joinAlgorithm and is one of
	 * the conditions isSymmetric requires.
	 */
	public static final int NL_JOIN = -1;

	public static final int MERGE_JOIN = -2;

	public static final int DEPENDENT_JOIN = -3;

	public static final int NO_ALGORITHM = -4;

	public static final int OPTION_PULL_DEP_JOIN_CONDITIONS = 1;
	
	/**
	 * Wraps one int option code so it can be kept in the options set and serialized as an Option
	 * element whose name attribute comes from optionToString.
	 */
	public static class Option implements XMLSerializable
	{
		public int optionName;

		public Option( int optionName )
		{
			this.optionName = optionName;
		}

		/**
		 * Only the code is compared, which lets hasOption find a stored option by building a fresh
		 * Option with the same code.
		 */
		public boolean equals( Object o )
		{
		    if(o instanceof Option)
		    {
		        Option other = (Option)o;
		        return other.optionName == optionName;
		    }
		    return false;
		}

		public void xmlSerialize( XMLSerializer serializer )
		{
			serializer.startElement( "Option" );
			serializer.addAttribute( "name", optionToString() );
			serializer.endElement( );
		}

		public String toString( )
		{
			return XMLUtil.indentingToString( this );
		}

		/**
		 * Any code other than OPTION_PULL_DEP_JOIN_CONDITIONS yields "invalid value".
		 */
		public String optionToString( )
		{
			String sval = "invalid value";
			switch ( optionName )
			{
				case OPTION_PULL_DEP_JOIN_CONDITIONS :
					sval = "PullDepJoinConditions";
					break;
			}
			return sval;
		}

	}

	// expr holds the ANDed together list of simple join clauses
	// A a Expr with operator class IAnd or null if we don't care about
	// it's join predicate.
	protected IExprEntity expr;

	// whether the order must be preserved on the left for correctness
	protected boolean preserveOrder;

	// this map contains instances of the reference columns IF
	// this is a nested join. Otherwise it is missing ...
	protected Map outerRefMap = null;

	//If present, this indicates that there is a post join sequence op chain
	//that needs to be optimized

	protected boolean postJoinSeqOpt = false;
	/**
	 * Holds Option objects; hasOption and addOptions treat its elements as Option, so only Option
	 * instances belong here.
	 */
	protected Set options = new ArraySet( );

	/**
	 * Stays null unless the constructor taking a column name creates it; isNesting and
	 * getAuthoredColumns both key off whether it is null.
	 */
	protected Column nestingColumn;

	protected int joinAlgorithm = NO_ALGORITHM;
	protected int optionalType = IJoinOptOptions.NONE_OPTIONAL;

	protected boolean isOuter = false;

	public IJoinOperator(ExtractProgram containingExtractProgram,
			Column inputColumn, int operatorType, IExprEntity expr)
	{
		super(containingExtractProgram, operatorType, inputColumn);
		this.expr = expr;
	}

	public IJoinOperator(ExtractProgram containingExtractProgram,
			Column inputColumn, int operatorType, IExprEntity expr,
			String nestColumnName)
	{
		super(containingExtractProgram, operatorType, inputColumn);
		this.expr = expr;
		// The new column is created with this join passed to it, and from here on isNesting
		// returns true.
		this.nestingColumn = new Column(nestColumnName, this);
	}

	public IExprEntity getExpr()
	{
		return expr;
	}

	public Set getExprEntitiesUsed()
	{
		// Returns an empty set when no predicate is held, otherwise a one-element set containing
		// the whole predicate.
		return expr == null ? Collections.EMPTY_SET : Collections.singleton(expr);
	}

	public void addOption(int optionName)
	{
		options.add(new Option( optionName ));
	}

	// Adds all of the given options to this join
	public void addOptions(Collection newOptions)
	{
		Option option;
		Iterator iter = newOptions.iterator( );
		while (iter.hasNext( ))
		{
			option = (Option)iter.next( );
			options.add(option);
		}
	}

	public boolean hasOption(int option)
	{
		return options.contains(new Option( option ));
	}

	public void useOptionsFrom(IJoinOperator other)
	{
		// Replaces this join's options rather than merging, so options added here earlier are
		// dropped; a new ArraySet is built instead of sharing the other join's field.
		options = new ArraySet( other.options );
	}

	public void setExpr(com.prilelin.typesystem.IExprEntity expr)
	{
		// Detaching before the assignment releases the uses of the old predicate; attaching
		// afterwards registers those of the new one, so the order matters.
		detachUses();
		this.expr = expr;
		attachUses();
	}

	public void addExpr(com.prilelin.typesystem.IExprEntity expr)
	{
		// A null predicate means the new expression stands alone; otherwise the two are ANDed,
		// e.g. a=b then c=d gives AND(a=b, c=d), and a third call nests that inside another AND.
		IExprEntity predicate = getExpr();
		if (predicate != null)
		{
			// create new join cond.with existing one ANDed with the new cond.
			com.prilelin.typesystem.Expr andExpr = new com.prilelin.typesystem.Expr(
					com.prilelin.typesystem.domains.NimbleDomain.DOMAIN
							.getANDfunction(), predicate, expr);

			// set the and predicate as the new predicate
			setExpr(andExpr);
		}
		else
		{
			setExpr(expr);
		}
	}

	/**
	 * @return boolean
	 */
	public boolean getPreserveOrder()
	{
		return preserveOrder;
	}

	/**
	 * @param preserveOrder
	 *            boolean
	 */
	public void setPreserveOrder(boolean preserveOrder)
	{
		this.preserveOrder = preserveOrder;
	}

	/**
	 * @return java.util.Map
	 */
	public Map getOuterRefMap()
	{
		return outerRefMap;
	}

	/**
	 * @param outerRefMap
	 *            java.util.Map
	 */
	public void setOuterRefMap(Map outerRefMap)
	{
		// Every Column value of the old map loses this join as secondary user before the new map's
		// Column values gain it; non-Column values are skipped, and passing null only detaches.
		if (this.outerRefMap != null)
		{
			Iterator colIter = this.outerRefMap.values().iterator();
			while (colIter.hasNext())
			{
				Object col = colIter.next();
				if (col instanceof Column)
					((Column) col).removeSecUser(this);
			}
		}
		if (outerRefMap != null)
		{
			Iterator colIter = outerRefMap.values().iterator();
			while (colIter.hasNext())
			{
				Object col = colIter.next();
				if (col instanceof Column)
					((Column) col).addSecUser(this);
			}
		}
		this.outerRefMap = outerRefMap;
	}

	/**
	 * @return boolean
	 */
	public boolean getPostJoinSeqOpt()
	{
		return postJoinSeqOpt;
	}

	/**
	 * @param postJoinSeqOpt
	 *            boolean
	 */
	public void setPostJoinSeqOpt(boolean postJoinSeqOpt)
	{
		this.postJoinSeqOpt = postJoinSeqOpt;
	}

	/**
	 * @return boolean
	 */
	public boolean isNesting()
	{
		return nestingColumn != null;
	}

	/**
	 * @return com.prilelin.nie.compiler.qp.Column
	 */
	public Column getNestingColumn()
	{
		return nestingColumn;
	}

	/**
	 * @param joinAlgorithm
	 *            int
	 */
	public void setAlgorithm(int joinAlgorithm)
	{
		this.joinAlgorithm = joinAlgorithm;
	}

	/**
	 * @return int
	 */
	public int getAlgorithm()
	{
		return joinAlgorithm;
	}

	/**
	 * @return boolean
	 */
	public boolean isOuterJoin()
	{
		return isOuter;
	}

	/**
	 * @param val
	 *            boolean
	 */
	public void setOuterJoin(boolean val)
	{
		isOuter = val;
	}

	/**
	 * @return boolean
	 */
	public boolean isSymmetric()
	{
		// True only when all five conditions hold, e.g. setting MERGE_JOIN, marking the join outer
		// or giving it a nesting column each makes it false.
		return !preserveOrder && !isNesting() && !isOuterJoin() && isTopLevel() && (joinAlgorithm == NO_ALGORITHM);
	}

	protected void _replaceColumnUses(Map m)
	{
		// The predicate is rewritten first; then a new map is built with the same keys, each value
		// replaced when m maps it, e.g. {r→x} with m {x→y} becomes {r→y}, and an unmapped value is
		// kept.
		expr = ExprUtil.replace(expr, m);
		if (outerRefMap != null)
		{
			// the column maps may have values
			// that need to be replaced
			Map replaceMap = new HashMap();
			Set keys = outerRefMap.keySet();
			Iterator iter = keys.iterator();
			Object key;
			Object value;
			while (iter.hasNext())
			{
				key = iter.next();
				value = outerRefMap.get(key);

				if (m.get(value) != null)
				{
					replaceMap.put(key, m.get(value));
				}
				else
				{
					replaceMap.put(key, value);
				}
			}
			outerRefMap = replaceMap;
		}

		// The parent's replacement runs last, after this join's own predicate and outer
		// references.
		super._replaceColumnUses(m);
	}

	public void setContainingExtractProgram(
			ExtractProgram containingExtractProgram)
	{
		// Only a move to a different execution unit triggers the rewiring; a null new program or
		// an unset current unit skips it.
		if (getExecutionUnit() != null && containingExtractProgram != null
				&& getExecutionUnit() != containingExtractProgram.getExecutionUnit())
		{
			//move the outer reference columns to the new execution unit
			ExecutionUnit eu = containingExtractProgram.getExecutionUnit();
			if (outerRefMap != null)
			{
				// The keys of outerRefMap, the reference columns, are cast to Column and take the
				// new unit as author.
				Set keys = outerRefMap.keySet();
				Iterator iter = keys.iterator();
				Column c;
				while (iter.hasNext())
				{
					c = (Column) iter.next();
					c.setAuthor(eu);
				}
			}
		}
		super.setContainingExtractProgram(containingExtractProgram);
	}

	public Set getColumnUses(Set results)
	{
		// Predicate columns are added to results before the parent adds its own.
		results = Column.getColumnUses(expr, results);
		return super.getColumnUses(results);
	}

	public ArraySet getAuthoredColumns(ArraySet results)
	{
		// The nesting column counts as authored by this join, added ahead of the parent's authored
		// columns.
		if (isNesting())
		{
			results.add(nestingColumn);
		}
		return super.getAuthoredColumns(results);
	}

	public static String algorithmToString(int algorithm)
	{
		String sval = "invalid value";
		switch (algorithm)
		{
			case DEPENDENT_JOIN :
				sval = "dependent join";
				break;
			case MERGE_JOIN :
				sval = "merge join";
				break;
			case NL_JOIN :
				sval = "nested loop join";
				break;
			case NO_ALGORITHM :
				sval = "none";
				break;
		}
		return sval;
	}

	/**
	 * Matching is exact and case-sensitive, so null and any unknown or differently cased name give
	 * NO_ALGORITHM; "merge join" round-trips with algorithmToString to MERGE_JOIN.
	 */
	public static int getAlgorithm(String name)
	{
		// if name is undefined it defaults to NO_ALGORITHM
		int retval = NO_ALGORITHM;
		if (name == null)
		{
			retval = NO_ALGORITHM;
		}
		else if (name.equals("dependent join"))
		{
			retval = DEPENDENT_JOIN;
		}
		else if (name.equals("nested loop join"))
		{
			retval = NL_JOIN;
		}
		else if (name.equals("merge join"))
		{
			retval = MERGE_JOIN;
		}
		else
		{
			retval = NO_ALGORITHM;
		}
		return retval;
	}

	/**
	 * @return int
	 */
	public int getOptionalType()
	{
		return optionalType;
	}

	/**
	 * 
	 * @param optionalType
	 *            int
	 */
	public void setOptionalType(int optionalType)
	{
		this.optionalType = optionalType;
	}

	public void swapOperands()
	{
		super.swapOperands();
		// After the parent swaps operands, LEFT_OPTIONAL and RIGHT_OPTIONAL trade places so the
		// flag still points at the same input; NONE_OPTIONAL and BOTH_OPTIONAL need no change.
		if (this.getOptionalType() == IJoinOptOptions.LEFT_OPTIONAL)
		{
			this.setOptionalType(IJoinOptOptions.RIGHT_OPTIONAL);
		}
		else if (this.getOptionalType() == IJoinOptOptions.RIGHT_OPTIONAL)
		{
			this.setOptionalType(IJoinOptOptions.LEFT_OPTIONAL);
		}

	}

	/**
	 * Optionality codes 0 to 3 and their display strings, used by optionalToString and
	 * stringToOptional.
	 */
	public static class IJoinOptOptions
	{
		public static final int NONE_OPTIONAL = 0;

		public static final int LEFT_OPTIONAL = 1;

		public static final int RIGHT_OPTIONAL = 2;

		public static final int BOTH_OPTIONAL = 3;

		private static final String NONE_OPTIONAL_STRING = "NONE OPTIONAL";

		private static final String LEFT_OPTIONAL_STRING = "LEFT OPTIONAL";

		private static final String RIGHT_OPTIONAL_STRING = "RIGHT OPTIONAL";

		private static final String BOTH_OPTIONAL_STRING = "BOTH OPTIONAL";

		/**
		 * Cardinality codes 0 to 4 and their display strings, with conversion in both directions.
		 */
		public static class IJoinCardinality
		{

			public static final int UNKNOWN_CARDINALITY = 0;

			public static final int ONE_ONE = 1;

			public static final int ONE_ZEROORONE = 2;

			public static final int ONE_ZEROORMORE = 3;

			public static final int ONE_ONEORMORE = 4;

			private static final String UNKNOWN_CARDINALITY_STRING = "UNKNOWN CARDINALITY";

			private static final String ONE_ONE_STRING = "ONE TO ONE";

			private static final String ONE_ZEROORONE_STRING = "ONE TO ZERO OR ONE";

			private static final String ONE_ZEROORMORE_STRING = "ONE TO ZERO OR MORE";

			private static final String ONE_ONEORMORE_STRING = "ONE TO ONE OR MORE";

			public static String optionToString(int option)
			{
				// An unlisted code falls back to the unknown-cardinality string rather than
				// failing.
				String sval = UNKNOWN_CARDINALITY_STRING;
				switch (option)
				{
					case UNKNOWN_CARDINALITY :
						sval = UNKNOWN_CARDINALITY_STRING;
						break;
					case ONE_ONE :
						sval = ONE_ONE_STRING;
						break;
					case ONE_ONEORMORE :
						sval = ONE_ONEORMORE_STRING;
						break;
					case ONE_ZEROORMORE :
						sval = ONE_ZEROORMORE_STRING;
						break;
					case ONE_ZEROORONE :
						sval = ONE_ZEROORONE_STRING;
						break;
				}
				return sval;
			}

			/**
			 * Comparison ignores case and any unmatched string gives UNKNOWN_CARDINALITY; a null
			 * argument throws NullPointerException from the equalsIgnoreCase call.
			 */
			public static int stringToOption(String option)
			{
				int ival = UNKNOWN_CARDINALITY;
				if (option.equalsIgnoreCase(ONE_ONE_STRING))
				{
					ival = ONE_ONE;
				}
				else if (option.equalsIgnoreCase(ONE_ONEORMORE_STRING))
				{
					ival = ONE_ONEORMORE;
				}
				else if (option.equalsIgnoreCase(ONE_ZEROORMORE_STRING))
				{
					ival = ONE_ZEROORMORE;
				}
				else if (option.equalsIgnoreCase(ONE_ZEROORONE_STRING))
				{
					ival = ONE_ZEROORONE;
				}
				return ival;
			}

			/**
			 * Starts as UNKNOWN_CARDINALITY and is exposed through getJoinCardinality.
			 */
			protected int joinCardinality = UNKNOWN_CARDINALITY;

			public int getJoinCardinality()
			{
				return joinCardinality;
			}

		}

		public static String optionalToString(int optionalType)
		{
			// An unlisted code falls back to the none-optional string.
			String sval = NONE_OPTIONAL_STRING;
			switch (optionalType)
			{
				case NONE_OPTIONAL :
					sval = NONE_OPTIONAL_STRING;
					break;
				case LEFT_OPTIONAL :
					sval = LEFT_OPTIONAL_STRING;
					break;
				case RIGHT_OPTIONAL :
					sval = RIGHT_OPTIONAL_STRING;
					break;
				case BOTH_OPTIONAL :
					sval = BOTH_OPTIONAL_STRING;
					break;
			}
			return sval;
		}

		/**
		 * Ignores case; "NONE OPTIONAL" and any unrecognized string both give NONE_OPTIONAL, and
		 * null throws NullPointerException.
		 */
		public static int stringToOptional(String optionalType)
		{
			int ival = NONE_OPTIONAL;
			if (optionalType.equalsIgnoreCase(LEFT_OPTIONAL_STRING))
			{
				ival = LEFT_OPTIONAL;
			}
			else if (optionalType.equalsIgnoreCase(RIGHT_OPTIONAL_STRING))
			{
				ival = RIGHT_OPTIONAL;
			}
			else if (optionalType.equalsIgnoreCase(BOTH_OPTIONAL_STRING))
			{
				ival = BOTH_OPTIONAL;
			}
			return ival;
		}

	}

}
