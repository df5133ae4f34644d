package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;
import java.util.Set;

/**
 * Flatten operator. Produces the input schema with the flatten column replaced, in place,
 * by the columns of the flatten column's schema.
 */

public final class Flatten extends IExtractOperator {
	
	public static final int OUTER = 1;
	
	public static final int INNER = 2;

	private Column flattenColumn;

	private int joinType;
	
	private boolean allowSelectPushing = true;

	/**
	 * @param containingExtractProgram 
	 * @param inputColumn input table column
	 * @param flattenColumn table to join against to flatten
	 * @param joinType inner/outer
	 */
	public Flatten(ExtractProgram containingExtractProgram, Column inputColumn, Column flattenColumn, int joinType) {
		super(containingExtractProgram, FLATTEN, inputColumn);
		this.flattenColumn = flattenColumn;
		// One operand slot.
		operands = new IExtractOperator[1];
		this.joinType = joinType;
		attachUses();
	}

	/**
	 * @return Flatten.flattenColumn.
	 */
	public Column getFlattenColumn() {
		return flattenColumn;
	}
	
	/**
	 * @param flattenColumn The flattenColumn to set.
	 */
	public void setFlattenColumn(Column flattenColumn) {
		// The old column's user registration is dropped before the new one is registered.
		detachUse(this.flattenColumn);
		this.flattenColumn = flattenColumn;
		attachUse(this.flattenColumn);
	}
	
	/**
	 * @return Flatten.joinType.
	 */
	public int getJoinType() {
		return joinType;
	}
	
	/**
	 * @param sType flatten join type
	 * @return int representation of join type, or -1 if unknown
	 */
	public static int getJoinType(String sType) {
		// Case-sensitive, and a null argument throws NullPointerException. Anything other than
		// "inner" or "outer" gives -1. This is the inverse of joinTypeToString.
		if (sType.equals("inner"))
			return INNER;
		else if (sType.equals("outer"))
			return OUTER;
		else
			return -1;
	}

	/**
	 * @param joinType The joinType to set.
	 */
	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}
	
	/**
	 * Indicate whether pushing down of Select expressions though a Flatten
	 * is allowed.  If this is allowed, the optimizer can push the Select
	 * expressions down to the column being flattened.  Always allowed for
	 * INNER joins; for OUTER joins only when enabled via setSelectPushing.
	 * @return 
	 */
	public boolean allowSelectPushing() {
		// For INNER the flag is ignored. For any value other than INNER or OUTER, such as -1, the
		// result is always false.
		if (joinType == INNER) {
			return true;
		} else {
			return allowSelectPushing && (joinType == OUTER);
		}
	}
	
	/**
	 * @param allowPush
	 */
	public void setSelectPushing(boolean allowPush) {
		this.allowSelectPushing = allowPush;
	}
	
	/**
	 * Both the input column and the flatten column must have mappings. The select pushing flag is
	 * carried over to the copy.
	 */
	public Object clone(ExtractProgram extractProgram, Map columnMap) {
		traceCloneOperator();
		Column newInputColumn = (Column) columnMap.get(inputColumns[0]);
		if( newInputColumn == null )
			throw new IllegalStateException("No mapping for inputColumns[0]");
		Column newFlattenColumn = (Column) columnMap.get(flattenColumn);
		if( newFlattenColumn == null ) 
			throw new IllegalStateException("No mapping for flattenColumn");
		Flatten copy = new Flatten(extractProgram, newInputColumn, newFlattenColumn, joinType);
		copy.setSelectPushing(allowSelectPushing);
		return copy;
	}

	/**
	 * The flatten column is replaced in place by its schema's columns, so the size is input +
	 * flatten - 1. An input of 4 columns with a 3-column flatten column gives 6. This assumes the
	 * flatten column occurs exactly once in the input schema.
	 */
	public Schema getTargetSchema() {
		Schema inputSchema = inputColumns[0].getSchema();
		Schema schemaToFlatten = flattenColumn.getSchema();
		Column result[] = new Column[inputSchema.size() + schemaToFlatten.size() - 1];
		Schema resultSchema = new Schema(result);
		
		int schemaIdx = 0;
		int ilen = inputSchema.size();
		for (int i=0; i<ilen; i++) {
			Column c = inputSchema.getColumn(i);
			if( c != flattenColumn ) {
				result[schemaIdx++] = c;
			} else {
				int jlen = schemaToFlatten.size();
				for (int j=0; j<jlen; j++) {
					result[schemaIdx++] = schemaToFlatten.getColumn(j);
				}
			}
		}

		return resultSchema;
	}
	
    protected void _replaceColumnUses(Map columnMap) {
        if( columnMap.get(flattenColumn) != null) {
            flattenColumn = (Column) columnMap.get(flattenColumn);
        }
        super._replaceColumnUses(columnMap);
    }
	
    public Set getColumnUses(Set results) {
        results.add(flattenColumn);
        return super.getColumnUses(results);
    }
	
	/**
	 * Convert the join type expressed as an int to a string
	 * @param joinType
	 * @return
	 */
	public static String joinTypeToString(int joinType) {
		switch(joinType) {
			case INNER:
				return "inner";
			case OUTER:
				return "outer";
		}
		return "invalid value";
	}

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializer.addAttribute("joinType", joinTypeToString(joinType));
        serializeIOColumns(serializer);
        serializer.addAttribute("flattenColumn", flattenColumn.getName() );
        // The effective value is written, not the raw flag.
        serializer.addAttribute("allowSelectPushing", allowSelectPushing() );
        serializeEdges(serializer);
		// Any failure while building the schema is written as a CDATA marker, so serialization
		// still completes.
		try {
			getRootSchema().xmlSerialize(serializer);
		} catch (Exception e) {
			serializer.addCDATA("MY SCHEMA IS BOGUS!");
		}
        serializer.endElement();
    }
	
	public String name() {
		return "Flatten";
	}
}
