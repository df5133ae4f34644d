package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extract-specific MergeJoin implementation.
 */
public final class PMergeJoin extends IExtractOperator {


	/**
		 * List of columns that participate in the join (left local)
		 */
	private List leftColumns;

	/**
		 * List of columns that participate in the join (right local)
		 */
	private List rightColumns;
	
	/*
	 * Column representing the "nested" columns.
	 */
	private Column nestingColumn;
	
	/*
	 * Does this operator perform an OUTER JOIN? Default is no.
	 */
	private boolean isOuter = false;
	

	/**
	 * The column lists are stored by reference. _replaceColumnUses edits them in place, so the
	 * caller's lists change too.
	 */
	public PMergeJoin(ExtractProgram containingExtractProgram, List leftColumns, List rightColumns) {
		super(containingExtractProgram,
		   	  PMERGE_JOIN,
			  null);
				
		// Two operands. operands[1] supplies the nested or appended schema.
		operands = new IExtractOperator[2];
		
		this.leftColumns = leftColumns;
		this.rightColumns = rightColumns;
		
		attachUses();
	}
	
	public PMergeJoin(ExtractProgram containingExtractProgram, List leftColumns, List rightColumns,String nestColumnName) {
		super(containingExtractProgram,
		   	  PMERGE_JOIN,
			  null);
		
		this.leftColumns = leftColumns;
		this.rightColumns = rightColumns;
		
		operands = new IExtractOperator[2];
		
		nestingColumn = new Column(nestColumnName, this);
		attachUses();
	}
	
			
	public boolean isNesting() {
		return nestingColumn != null;
	}
	
	/**
	 * Get the column representing the "nested" attribute.
	 * @return the column.
	 */
	public Column getNestingColumn() {
		return nestingColumn;
	}
	
	/**
	 * Allows setting of nesting column directly, usually from XML deserialization.
	 */
	public void setNestingColumn(Column nestingColumn) {
		this.nestingColumn = nestingColumn;
	}
	
	public boolean isOuterJoin() {
		return isOuter;
	}

	
	/**
	 * Set/unset this join to be left outer join.
	 * @param outer true to set this join as left outer join
	 */
	public void setOuterJoin(boolean outer) {
		this.isOuter = outer;
	}

	
	/**
	 * Exposes the internal list of left join columns.
	 * 
	 * @return left join columns 
	 */
	public List getLeftColumns() {
		return leftColumns;
	}

	/**
	 * Exposes the internal list of right join columns.
	 * 
	 * @return right join columns 
	 */
	public List getRightColumns() {
		return rightColumns;
	}
	
	
	//============================================================================
	// Implementation of IExtractOperator interface
	//============================================================================
	public boolean isSymmetric() {
		// Asymmetric if nesting or outer
		//
		return (! isNesting()) && (!isOuterJoin());
	}
	
	/**
	 * Warning: this is not deep copy of leftColumns and rightColumns objects,
	 * but Columns objects in these two lists are copied
	 */
	public Object clone(ExtractProgram ep, Map m) {
		traceCloneOperator();

		// New lists are built so that in-place remapping in the copy never touches this operator's
		// lists. Unmapped columns are kept as is.
		List newLeftColumns = new ArrayList();
		int i, len;
		
		len = leftColumns.size();
		
		for(i=0; i<len; i++) {
    			Object newLeftColumn = m.get(leftColumns.get(i));
			if (newLeftColumn != null) {
				newLeftColumns.add(newLeftColumn);
			} else {
				newLeftColumns.add(leftColumns.get(i));
			}
		}
		
		List newRightColumns = new ArrayList();

		len = rightColumns.size();

		for(i=0; i<len; i++) {
    			Object newRightColumn = m.get(rightColumns.get(i));
			if (newRightColumn != null) {
				newRightColumns.add(newRightColumn);
			} else {
				newRightColumns.add(rightColumns.get(i));
			}
		}
		
		PMergeJoin copy = new PMergeJoin(ep, newLeftColumns, newRightColumns);
		// The copy's nesting column takes a "#copy" suffix and keeps the original ASQL source
		// name.
		copy.nestingColumn = (nestingColumn == null)? null : new Column(nestingColumn.getName() + "#copy", copy,null,nestingColumn.getASQLSourceName());
		copy.isOuter = this.isOuter;

		return copy;
	}

	/**
	 * @see IExtractOperator#getSchema(Column)
	 */
	public Schema getSchema(Column column) {
		if (column == nestingColumn) {
			// The nesting column's schema is the right operand's root schema.
			return operands[1].getRootSchema();
		}
		else {
			return super.getSchema(column);
		}
	}
	


	public Schema getTargetSchema() {
		// With a left input of (a,b) and a right root of (x,y), the result is (a,b,x,y), or
		// (a,b,n) when nesting.
		Schema result = inputColumns[0].getSchema().copy();
		if (isNesting()) {
			result.add(nestingColumn);
		}
		else {
			result.add(operands[1].getRootSchema().getAllColumns(false));
		}
		
		return result;
	}
	
	
	//*************************************************************
	// Implementation of dataflow methods
	//*************************************************************


	protected void _replaceColumnUses(Map m) {
         int i, len;
         Object newValue;

         len = leftColumns.size();
         for (i=0; i<len; i++) {
			if ((newValue = m.get(leftColumns.get(i))) != null) {
				// The new value is removed and reinserted at the same index. This keeps left and
				// right pairs aligned, and the list size and len stay unchanged.
				leftColumns.remove(i);
                           leftColumns.add(i, newValue);
                    }
                 }

		 len = rightColumns.size();
         for (i=0; i<len; i++) {
                   if ((newValue = m.get(rightColumns.get(i))) != null) {
                           rightColumns.remove(i);
                           rightColumns.add(i, newValue);
                    }
         }

         super._replaceColumnUses(m);
 	}

 	public Set getColumnUses(Set results) {

 		results.addAll(leftColumns);
		results.addAll(rightColumns);

        return super.getColumnUses(results);
 	}	


	public ArraySet getAuthoredColumns(ArraySet results) {
                if (isNesting()) results.add(nestingColumn);
                return super.getAuthoredColumns(results);
        }
	

	
	//*************************************************************
	// XML I/O
	//*************************************************************

	
public void xmlSerialize ( XMLSerializer s ) {
		s.startElement(name());
		s.addAttribute("id",getId());
		serializeIOColumns(s);
		if (isNesting()) {// write out output name if it's non-null
			s.addAttribute("nestingColumn", nestingColumn.getName());
		}
		serializeEdges(s);
		Schema schema = getRootSchema();
		if (schema!= null)
			schema.xmlSerialize(s);
		// append column names to join columns
                s.startElement("JoinColumns");
                int i, len;
                          
                len = leftColumns.size();
                // Pairs are written by index, so rightColumns must hold at least as many entries
                // as leftColumns.
                for(i=0; i<len; i++) {
			s.startElement("LeftColumn");
			s.addAttribute("name", leftColumns.get(i).toString());
			s.endElement();
				s.startElement("RightColumn");
				s.addAttribute("name", rightColumns.get(i).toString());
			s.endElement();
		}
	        s.endElement();
		s.endElement(); 
	}

	
	public String name(){
		return "PMergeJoin";
	} //name()

	/**
	 * Compute the cardinality based on leftColumns and rightColumns
	 */
	public long getCardinality() {
		// Estimate is left rows times right rows, divided by the larger distinct-value count of
		// each column pair. For example, 1000 and 500 rows with one pair of counts 50 and 200
		// gives 1000*500/200 = 2500.
		long leftCardinality = getOperand().getCardinality();
		long rightCardinality = getOperand(1).getCardinality();
		double costFactor = 1.00;
		// Iteration stops at the shorter list, so extra columns in either list are ignored.
		for (Iterator leftI = leftColumns.iterator(), rightI = rightColumns.iterator(); leftI.hasNext() && rightI.hasNext();) {
    			Column leftC = (Column) leftI.next();
    			Column rightC = (Column) rightI.next();
    			
    			// Divide by the larger of the distinct value counts
    			//
    			long maxDV = Math.max(leftC.getCostInfo().getDistinctValuesCount(), rightC.getCostInfo().getDistinctValuesCount());
    			// Pairs whose counts are both zero or lower leave the factor unchanged.
    			if (maxDV > 0) {
    				costFactor /= maxDV;
    			}
	        }

	    // The product is a double, and Math.round(double) returns a long, so large estimates
	    // are kept.
	    return (Math.round(costFactor * leftCardinality * rightCardinality));
  }
}
