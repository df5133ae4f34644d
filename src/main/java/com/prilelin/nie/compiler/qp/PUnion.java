package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A type of extract operator.  A PUnion operator unions its two
  * operands, matching columns of the right operand to columns of the
  * left operand.
*/

public final class PUnion extends IExtractOperator {

    // There is exactly one pair for each pair of matching columns in the
    // binary input stream.  This is only a map for the shared columns,
    // it doesn't indicate which side any particular column belongs to.
    // rightToLeftMatching<Column, Column>
    private Map rightToLeftMatching;

    /**
     * The map is kept by reference. operands gets two empty slots: [0] is the left operand and [1]
     * the right, filled in later.
     */
    public PUnion(
	ExtractProgram containingExtractProgram, 
	Column inputColumn,
	Map rightToLeftMatching) {
        super(containingExtractProgram, PUNION, inputColumn);
        this.rightToLeftMatching = rightToLeftMatching;
        operands = new IExtractOperator[2];
    }

    /**
     * A left column is residual when no right column maps to it. This scans all map values.
     */
    public boolean isLeftResidual(Column c) {
        return !rightToLeftMatching.values().contains(c);
    }

    /**
     * A column that is neither a key nor a value is residual on both sides.
     */
    public boolean isRightResidual(Column c) {
        return !rightToLeftMatching.containsKey(c);
    }

    /**
     * True only when c is both a key and a value of the map, for example a column matched to
     * itself.
     */
    public boolean isShared(Column c) {
        return !isLeftResidual(c) && !isRightResidual(c);
    }

    public Column getLeftMatch(Column c) {
        return (Column) rightToLeftMatching.get(c);
    }

    /**
     * Inverts the map to left to right. If two right columns map to the same left column, only one
     * survives, depending on HashMap iteration order.
     */
    public Map getOutputColumn2RightSideMap() {
        Map result = new HashMap();
        Iterator it = rightToLeftMatching.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Column rhs = (Column) entry.getKey();
            Column lhs = (Column) entry.getValue();
            result.put(lhs, rhs);
        }
        return result;
    }

    public Object clone(ExtractProgram ep, Map m) {
	traceCloneOperator();
        // The input column must have a mapping, or cloning fails with RuntimeException.
        Column newInputColumn = (Column) m.get(inputColumns[0]);
	if (newInputColumn == null) {
	    throw new RuntimeException("No mapping for inputColumns[0]");
	}

	HashMap newRightToLeftMatching = new HashMap();
	Object right, newRight, left, newLeft;
	Iterator rightIter = rightToLeftMatching.keySet().iterator();
	while ( rightIter.hasNext() ) {
	    right = rightIter.next();
	    newRight = m.get(right);
	    left = rightToLeftMatching.get(right);
	    newLeft = m.get(left);
	    if (newRight != null && newLeft != null) {
		newRightToLeftMatching.put(newRight, newLeft);
	    } else {
		// one or both sides have no mapping; the pair is kept, with
		// unmapped columns left as they were, only if the left column
		// belongs to the right operand's schema
		if (operands[1].getRootSchema().contains((Column) left,true)) {
		    newRightToLeftMatching.put(newRight==null?right:newRight, 
						newLeft==null?left:newLeft);	    
		} else {
		    throw new IllegalStateException(
			"No mapping for an item of rightToLeftMatching");
		}
	    }
	}

        // The clone gets a fresh, empty operands array. Operands are not carried over.
        return new PUnion(ep, newInputColumn, newRightToLeftMatching);
    }

    public Schema getTargetSchema() {
        // The result is the left input schema plus each unmatched right column, in right-side
        // order. Example: left (a,b), right (x,y), x matched to a gives (a,b,y).
        Schema result = inputColumns[0].getSchema().copy();
        Schema rhs = operands[1].getRootSchema();
        int len = rhs.size();
        for (int i = 0; i < len; i++) {
            // A key mapped to null also counts as unmatched here.
            if (rightToLeftMatching.get(rhs.getColumn(i)) == null) {
                result.add(rhs.getColumn(i));
            }
        }
        return result;
    }

    protected void _replaceColumnUses(Map m) {
        Object o, possiblyNewO, p, possiblyNewP;
	Schema rhs = operands[1].getRootSchema();
	// The map is rebuilt from scratch. A pair with an unmapped side is dropped unless its right
	// column is in the right operand's root schema.
	Map replacedVersion = new HashMap();
	Iterator it = rightToLeftMatching.keySet().iterator(); 
	while ( it.hasNext() ) {
	    o = it.next();
	    p = rightToLeftMatching.get(o);
	    possiblyNewO = m.get(o);
	    possiblyNewP = m.get(p);
	    if (possiblyNewO != null && possiblyNewP != null) {
		replacedVersion.put(possiblyNewO, possiblyNewP);
	    } else {
		// it is possible that both are null indicating that
		// neither side of the operand referenced these
		if (rhs.contains((Column)o,true)) {
		    replacedVersion.put(
		        possiblyNewO == null ? o : possiblyNewO,
			possiblyNewP == null ? p : possiblyNewP);
		}
		// else we do nothing since we are building this from scratch
	    }	
	}
	rightToLeftMatching = replacedVersion;
        super._replaceColumnUses(m);
    }

   /**
    * The PUnion operator has an additional type of column use: both
    * columns of every pair in the right-to-left matching map.
    */
    public Set getColumnUses(Set results) {
        // Both ends of every pair are added before the inherited uses.
        Iterator it = rightToLeftMatching.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            results.add(entry.getKey());
            results.add(entry.getValue());
        }
        return super.getColumnUses(results);
    }

    public DataType calculateColumnType(Column column) {
        // Columns that are not outputs of this operator get no type here.
        if (!getOutputColumns().contains(column)) {
            return null;
        } else if (column.isTableValued()) {
            // For a table-valued output, every matched pair is unified for its side effect, and no
            // type is returned.
            Iterator iter = rightToLeftMatching.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Column rhs = (Column) entry.getKey();
                Column lhs = (Column) entry.getValue();
                calculateUnionType(lhs, rhs);
            }
            return null;
        } else {
            // A scalar output is a left column. Its right partner is found through the inverted
            // map.
            Map outputToRightMap = getOutputColumn2RightSideMap();
            Column rhs = (Column) outputToRightMap.get(column);
            Column lhs = (Column) rightToLeftMatching.get(rhs);
            return calculateUnionType(lhs, rhs);
        }
    }

    private DataType calculateUnionType(Column lhs, Column rhs) {
        Schema leftSchema = operands[0].getRootSchema();
        Schema rightSchema = operands[1].getRootSchema();
        // Types are unified only when each column belongs to its own operand's root schema.
        // Otherwise lhs keeps its existing type.
        if (leftSchema.contains(lhs,true) && rightSchema.contains(rhs,true)) {
            DataType lNimbleType = lhs.calculateType();
            DataType rNimbleType = rhs.calculateType();
            // Both sides must already have equal types, or this throws. Both columns then receive
            // the union type.
            if (!lNimbleType.equals(rNimbleType)) {
                throw new IllegalStateException("Invalid operands for PUnion.");
            }
            DataType unionType = NimbleDomain.getUnionType(lNimbleType, rNimbleType);
            lhs.setDataType(unionType);
            rhs.setDataType(unionType);
            return unionType;
        }
        return lhs.getDataType();
    }

    /**
     * xmlSerialize
     *
     * Serializes this PUnion operator into an XML representation. Note that
     * this also serializes the edges that connect this PUnion to other
     * operators.
     */
    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        serializeEdges(serializer);
        // Any failure while serializing the schema is swallowed and a marker attribute is written,
        // so serialization continues.
        try {
            getRootSchema().xmlSerialize(serializer);
        }
        catch (Exception e) {
            serializer.addAttribute("MY SCHEMA IS", "BOGUS!");
        }

        serializer.startElement("RightToLeftMap");
        Iterator it = rightToLeftMatching.keySet().iterator();
        while (it.hasNext()) {
            Column right = (Column)it.next();
            Column left = (Column)rightToLeftMatching.get(right);
            // Each pair becomes an attribute named after the right column. A null match is written
            // as "RESIDUAL".
            serializer.addAttribute(
                right.getName(),
                left == null ? "RESIDUAL" : left.getName());
        }
        serializer.endElement();
        serializer.endElement();
    }

    public String name() {
        return "PUnion";
    }
}
