/*
 * A leaf operator with no operands that iterates over the value of a non-scalar column and exposes
 * that column's own schema as its output. The same column is the only use reported by
 * getColumnUses and the source of getTargetSchema; cloning and use replacement swap it through a
 * column map and keep the old column when the map has no entry.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;
import java.util.Set;

/**
 * An operator that takes a non-scalar column and iterates over its value, producing a 1-schema.
 */
public final class PIteratorAsLeaf extends IExtractOperator {



	private Column param;

	public PIteratorAsLeaf(ExtractProgram containingExtractProgram, Column param) {
		super(containingExtractProgram,
			  PITERATOR_AS_LEAF,
			  null);

		operands = new IExtractOperator[0];
		// The check runs before param is stored and before attachUses, so a rejected column is
		// never registered as a use.
		if (param.isScalar()) {
			throw new IllegalArgumentException("argument [param] cannot be a scalar column " + param);
		}
		this.param = param;

		resetInputOutputColumns();
		attachUses();
	}

	// Shallow copy that shares the same param column
	public PIteratorAsLeaf clone ( ExtractProgram ep) {
		return new PIteratorAsLeaf(ep, param);
	}

	public Object clone(ExtractProgram ep, Map m) {
		traceCloneOperator();

		Column newParam;
		// A missing mapping is not an error here; the clone keeps the original column.
		if (m.get(param) != null) {
			newParam = (Column)m.get(param);
		}
		else {
			newParam = param;
		}

		return new PIteratorAsLeaf(ep, newParam);
	}

	/**
	 * Returns without calling the superclass, so only param is reported.
	 */
	public Set getColumnUses(Set results) {
		results.add(param);
		return results;
	}
	protected void _replaceColumnUses(Map m) {
		Column newParam;
		if ((newParam = (Column)m.get(param)) != null) {
			param = newParam;
		}
		super._replaceColumnUses(m);
	}

	public Schema getTargetSchema() {
		return param.getSchema();
	}

	public Column getIterateColumn() {
		return param;
	}



	//*************************************************************
	// XML I/O
	//*************************************************************


	public void xmlSerialize ( XMLSerializer s ) {
		s.startElement(name());
		s.addAttribute("id",getId());
		s.addAttribute("param", param.getName());
		serializeIOColumns(s);
		serializeEdges(s);
		Schema schema = getRootSchema();
		if (schema!= null)
			schema.xmlSerialize(s);
		s.endElement();
	}
	public String name() {
		return "PIteratorAsLeaf";
	} //name()

}
