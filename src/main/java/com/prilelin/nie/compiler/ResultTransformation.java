package com.prilelin.nie.compiler;

import com.obvivio.common.xml.schema.QName;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.ChunkMarker;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.FlatValues;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ResultTransformation {
	
	public static void invoke(QueryProgram qp) {
		ExecutionUnit eu = qp.getTopLevelExecutionUnit();
		
		String transform = qp.getPragma("transform");
		if (transform != null &&
			(transform.equals("FLATTEN") ||
			 transform.equals("CSV") ||
			 transform.equals("CSV_WITH_HEADER") ||
			 transform.equals("HTML") ||
			 transform.equals("HTML_WITH_HEADER"))) {
   
			List names = new ArrayList();
			List values = new ArrayList();
			
			prepareConstruct(eu);
			
			flattenExtractProgram(eu);
			
			// "PCDATA" names values that sit under no element or attribute; values inside former
			// #PCDATA elements also get that name after renamePCDATAs.
			extractValues("PCDATA", eu.cp, names, values);

			if (transform.equals("FLATTEN"))
				buildFlattenedConstruct(eu, names, values);
			
			else if (transform.equals("CSV"))
				buildCSVConstruct(eu, names, values, false);
				
			else if (transform.equals("CSV_WITH_HEADER"))
				buildCSVConstruct(eu, names, values, true);
			
			else if (transform.equals("HTML"))
				buildHTMLConstruct(eu, names, values, false);
			
			else if (transform.equals("HTML_WITH_HEADER"))
				buildHTMLConstruct(eu, names, values, true);
		}
		else
			addChunkMarkers(eu.cp, false);
 
		qp.setCompilationState(QueryCompiler.RESULT_TRANSFORMATION);
	}
	
	
	
	/**
	 * pre_coalesceSetsOfValues runs just before ViewComp.coalesceSetsOfValues, so its extra
	 * nesting is already in place when that call sees the tree; renaming comes after createPCDATAs
	 * so the elements it makes are included.
	 */
	private static void prepareConstruct(ExecutionUnit eu) {
		ViewComp.coalesceAdjacentValues(eu);
		
		ViewComp.cannonTableColumns(eu);
		
		pre_coalesceSetsOfValues(eu.cp);
		ViewComp.coalesceSetsOfValues(eu);
		ViewComp.coalesceAdjacentValues(eu);

		ViewComp.createPCDATAs(eu);

		renamePCDATAs(eu.cp);
	}
	
	/**
	 * Recurses through element bodies and iterate bodies only; attribute lists are not visited.
	 */
	private static void renamePCDATAs(StepList steps) {
		for (int i = 0, n = steps.size();  i < n;  i++) {
			IConstructStep step = steps.get(i);
			switch (step.getType()) {
				case IConstructStep.ELEMENT_STEP: {
					Element el = (Element)step;
					QName qname = el.getName();
					if (qname.getLocalName().equals("#PCDATA"))
						el.setName(new QName("PCDATA"));
					renamePCDATAs(el.getBody());
					break;
				}
				case IConstructStep.ITERATE_STEP: {
					Iterate itr = (Iterate)step;
					renamePCDATAs(itr.getBody());
					break;
				}
			}
		}
	}
	
	/**
	 * Visits attribute values, element bodies and attributes, and top-level iterates, and rejects
	 * any other step kind with an exception; it does not descend into iterate bodies.
	 */
	private static void pre_coalesceSetsOfValues(StepList cp) {
		for (int i=0; i<cp.size(); i++) {
			IConstructStep step = cp.get(i);
			
			switch (step.getType()) {
				case IConstructStep.ATTRIBUTE_STEP: {
					Attribute attr = (Attribute)step;
					pre_coalesceSetsOfValues(attr.getValue());
					break;
				}
				case IConstructStep.ELEMENT_STEP: {
					Element element = (Element)step;
					pre_coalesceSetsOfValues(element.getBody());
					pre_coalesceSetsOfValues(element.getAttributes());
					break;
				}
				case IConstructStep.ITERATE_STEP: {
					Iterate iterate = (Iterate)step;
					
					StepList body = iterate.getBody();
					
					// an iteration over a single value gets an extra nesting level
					if (body.size() == 1) {
						IConstructStep subSet = body.get(0);
						if (subSet.getType() == IConstructStep.VALUE_STEP) {
							ExecutionUnit eu = iterate.getContainingExecutionUnit();
							
							ExtractProgram lep = eu.lep;
							IExtractOperator currentRoot = lep.getRootOperator();
							
							// A new LNest goes above the current extract root over the iterate's
							// column, so the single value is reached through an outer iterate and
							// then an inner iterate over the nest column.
							LNest nest = new LNest(lep, null, "sets of values");
							nest.putMeAbove(currentRoot, iterate.getColumn());

							// The original body list is reused as the inner iterate's body, while
							// the outer iterate gets a fresh one-step list.
							Iterate newIterate = new Iterate(eu, nest.getNestColumn(), body);
							iterate.setBody(new StepList(eu, newIterate));
						}
					}
					 
					break;
				}
				case IConstructStep.VALUE_STEP:
				case IConstructStep.FLAT_VALUES_STEP:
					// ignore
					break;
				default:
					throw new IllegalStateException("unexpected construct step\n : " + step);
			}
		}
	}
	
	/**
	 * Each Flatten wraps the previous root in OUTER mode, and the scan restarts on the new root
	 * schema after every wrap; it stops once a full pass finds no table-valued column that the
	 * construct uses.
	 */
	private static void flattenExtractProgram(ExecutionUnit eu) {
		Set columnsUsed = eu.cp.getColumnUses();
		
		IExtractOperator root = eu.lep.getRootOperator();
		Schema schema = root.getRootSchema();

		boolean flattened;
		do {
			flattened = false;
			for (int i=0, n=schema.size(); !flattened && i<n; i++) {
				Column column = schema.getColumn(i);
				if (column.isTableValued() && columnsUsed.contains(column)) {
					Flatten flatten = new Flatten(eu.lep, null, column, Flatten.OUTER);
					flatten.setOperand(root, root.getRootOutputColumn());
					root = flatten;
					schema = flatten.getRootSchema();
					flattened = true;
				}
			}
		} while (flattened);
	}
	
	/**
	 * Each value is named after the nearest enclosing element or attribute, and iterates pass the
	 * name through. For example, an element "book" holding an element "title" that holds a value
	 * yields the name "title". Attributes are harvested before the body, in document order, and
	 * unknown step kinds are skipped rather than rejected.
	 */
	private static void extractValues(String name, StepList steps, List names, List values) {
		for (int i = 0, n = steps.size();  i < n;  i++) {
			IConstructStep step = steps.get(i);
			
			switch (step.getType()) {
				case IConstructStep.ATTRIBUTE_STEP: {
					Attribute attr = (Attribute)step;

					String attrName = attr.getName().getLocalName();

					extractValues(attrName, attr.getValue(), names, values);
					break;
				}
				case IConstructStep.ELEMENT_STEP: {
					Element element = (Element)step;

					String elementName = element.getName().getLocalName();

					extractValues(elementName, element.getAttributes(), names, values);
					extractValues(elementName, element.getBody(), names, values);
					break;
				}
				case IConstructStep.ITERATE_STEP: {
					Iterate iterate = (Iterate)step;
					extractValues(name, iterate.getBody(), names, values);
					break;
				}
				case IConstructStep.VALUE_STEP: {
					names.add(name);
					values.add(step);
					break;
				}
				case IConstructStep.FLAT_VALUES_STEP: {
					// a plain SQL source's rows: the values of the row elements it stands for
					Iterate iterate = ((FlatValues) step).createEquivalentIterate();
					extractValues(name, iterate.getBody(), names, values);
					iterate.close();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Output per row of the logical root column is one "row" element with a child element per
	 * harvested value, named after its source, followed by a chunk marker; duplicate names give
	 * duplicate sibling elements.
	 */
	private static void buildFlattenedConstruct(ExecutionUnit eu, List names, List values){
		eu.cp.clear();

		StepList context = eu.cp;

		Iterate loop = new Iterate(eu, eu.getLogicalRootColumn(), null);
		context.add(loop);

		context = loop.getBody();
		Element row = new Element(eu, "row");
		context.add(row);

		context = row.getBody();
		for (int i=0, n=names.size(); i<n; i++) {
			String name = (String)names.get(i);
			Value value = (Value)values.get(i);

			Element element = new Element(eu, name);
			context.add(element);
			element.getBody().add(value);
		}

		loop.getBody().add(new ChunkMarker(eu));
	}
	
	/**
	 * Fields are joined by ", " (comma and space). Values of string type are wrapped in quote
	 * steps, so a string "x" and the number 3 give "x", 3 and then a newline. The same comma and
	 * quote Value objects are added at many positions.
	 */
	private static void buildCSVConstruct(ExecutionUnit eu, List names, List values, boolean header) {
		Value comma = new Value(eu, new Literal(NimbleDomain.DT_STRING, ", "));
		Value newline = new Value(eu, new Literal(NimbleDomain.DT_STRING, "\n"));
		Value quote = new Value(eu, new Literal(NimbleDomain.DT_STRING, "\""));

		eu.cp.clear();

		StepList context = eu.cp;
		
		// The header line is emitted once, before the loop, and closes with its own chunk marker.
		if (header) {
			for (int i=0, n=names.size(); i<n; i++) {
				if (i > 0)
					context.add(comma);
				Literal name = new Literal(NimbleDomain.DT_STRING, names.get(i));
				context.add(new Value(eu, name));
			}
			context.add(newline);
			context.add(new ChunkMarker(eu));
		}


		Iterate loop = new Iterate(eu, eu.getLogicalRootColumn(), null);
		context.add(loop);

		context = loop.getBody();
		for (int i=0, n=values.size(); i<n; i++) {
			if (i > 0)
				context.add(comma);

			Value value = (Value)values.get(i);
			
			DataType dt = value.getExprEntity().getDataType();
			if (dt.equals(NimbleDomain.DT_STRING)) {
				context.add(quote);
				context.add(value);
				context.add(quote);
			}
			else
				context.add(value);

		}
		context.add(newline);
		context.add(new ChunkMarker(eu));
	}
    	
	/**
	 * Each row becomes a tr element with one td per value, and an optional header tr holds the
	 * names. A single style Attribute instance is shared by every header cell, and another by
	 * every data cell.
	 */
	private static void buildHTMLConstruct(ExecutionUnit eu, List names, List values, boolean header) {
		final String headerStyleString = "font-family:verdana;font-weight:bold;font-size:8pt;color:#000000;background-color:#CCCCCC;text-align:center;vertical-align:bottom";
		Attribute headerStyle = new Attribute(eu, "style", headerStyleString);
		
		final String dataStyleString = "font-size:8pt;line-height:9pt;font-family:Arial;background:#FFFFFF";
		Attribute dataStyle = new Attribute(eu, "style", dataStyleString);
		
		eu.cp.clear();

		StepList context = eu.cp;
		
		if (header) {
			Element tr = new Element(eu, "tr");
			context.add(tr);
			context = tr.getBody();
			
			for (int i=0, n=names.size(); i<n; i++) {
				Element td = new Element(eu, "td");
				context.add(td);
				
				Literal name = new Literal(NimbleDomain.DT_STRING, names.get(i));
				td.getAttributes().add(headerStyle);
				td.getBody().add(new Value(eu, name));
			}	

			// The context goes back to the top level so that the data loop becomes a sibling of
			// the header row, not a child of it.
			context = eu.cp;
			context.add(new ChunkMarker(eu));
		}

		Iterate loop = new Iterate(eu, eu.getLogicalRootColumn(), null);
		context.add(loop);

		context = loop.getBody();
		Element tr = new Element(eu, "tr");
		context.add(tr);
		context = tr.getBody();
		
		for (int i=0, n=values.size(); i<n; i++) {
			Element td = new Element(eu, "td");
			context.add(td);
			
			td.getAttributes().add(dataStyle);
			td.getBody().add((Value)values.get(i));
		}
		loop.getBody().add(new ChunkMarker(eu));
	}
	
	/**
	 * A marker is placed after every element, and before it only when a value was seen since the
	 * last element. seenText flows into iterate bodies and is returned so the caller continues
	 * with it; element bodies are not entered.
	 */
	private static boolean addChunkMarkers(StepList steps, boolean seenText) {
		for (int i=0; i<steps.size(); i++) {
			IConstructStep step = steps.get(i);
			
			if (step.getType() == IConstructStep.VALUE_STEP) {
				seenText = true;
			}
			else if (step.getType() == IConstructStep.ELEMENT_STEP) {
				ExecutionUnit eu = steps.getContainingExecutionUnit();

				if (seenText)
					// add one before
					steps.add(i++, new ChunkMarker(eu));
					
				// add one after
				steps.add(++i, new ChunkMarker(eu));

				seenText = false;
			}
			else if (step.getType() == IConstructStep.ITERATE_STEP) {
				Iterate itr = (Iterate)step;
				seenText = addChunkMarkers(itr.getBody(), seenText);
			}
		}
		
		return seenText;
	}
	
}
