package com.prilelin.nie.compiler;

import com.obvivio.common.xml.schema.QName;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Comment;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expands subtree (node) columns referenced in the CP into explicit
 * element, attribute and iteration steps.
 * <p>
 * For each node column found in the CP, the corresponding LMatch nav is
 * expanded according to the XML schema element it refers to, and the
 * resulting nav tree is walked to generate the CP steps that replace
 * the reference to the node column.
 */
public final class SubtreeExpansion
{
	/**
	 * Expand subtree columns into CP level while loops
	 * @param qp
	 */
	public static void invoke(QueryProgram qp)
	{
		ExecutionUnit eu = qp.getTopLevelExecutionUnit();
		// Subtree expansion must run first; it finds the LMatch navs through the node columns that
		// are removed next.
		SubtreeExpansion.rewriteCP(eu.cp, new HashMap(), new HashSet(),
			                         new ArrayList(),
			                         eu.containingQueryProgram.getNamespacesByURI());

		// Remove the subtree columns from the LEP.
		for(Iterator ops = eu.lep.getOperators().iterator(); ops.hasNext(); )
		{
			IExtractOperator op = (IExtractOperator)ops.next();
			// Only LMatch operators hold navs with subtree columns.
			if(op.type == IExtractOperator.LMATCH) // LMatch
			{
				SubtreeExpansion.removeSubtreeColumns(((LMatch)op).getRootNav());
			}
		}

		// Now, fix any backward references to loop variables caused by subtree expansion.
		SubtreeExpansion.fixOutOfScopeIteration(eu.cp, new ArrayList());

		// Consolidate comments.
		SubtreeExpansion.consolidateComments(eu.cp);
		

		qp.setCompilationState(QueryCompiler.SUBTREE_EXPANSION);
		qp.sanity();

		return;
	}


	/**
	 * Nuke subtree columns from the LEP.
	 */
	private static void removeSubtreeColumns(AbstractNav nav)
	{
		// Clear the column on every nav in the tree, depth first.
		nav.setSubtreeColumn(null);
		int len = nav.size();
		for(int i = 0; i < len; ++i)
		{
			SubtreeExpansion.removeSubtreeColumns(nav.getSubNav(i));
		}
	}


	/**
	 * Generate an LEM subtree based on an XML subtree.  If topLevel is
	 * true, the given nav itself is used as the root of the expansion and
	 * its existing subnavs are recorded in ignoredNavs; otherwise a new
	 * nested nav for xmlElement is created under parentNav.
	 */
	public static AbstractNav expandSubtree(AbstractNav parentNav,
		  CompilerSchema.SchemaObject xmlElement, boolean topLevel,
		  Set ignoredNavs)
	{		
		AbstractNav rval;

		// The existing subnavs already stand for subtrees; recording them lets expandCPsteps skip
		// them. Only the root's direct subnavs are checked there.
		if(topLevel)
		{
			// The row element is the virtual root of a LMatch subtree, so any nav in
			// the parentNav already represents a subtree. We need to make sure
			// we don't expand them.
			rval = parentNav;
			int len = rval.size();
			for(int i = 0; i < len; ++i)
			{
				ignoredNavs.add(rval.getSubNav(i));
			}
		}
		else
		{
			// the nested element is relative to the parent, and
			// its "type" is the xml schema element that it is
			// related to.
			//
			LMatch lmatch = (LMatch)parentNav.getOwner();
			// A NESTED (type 1), optional nav for the child element.
			LMatch.Nav subNav = lmatch.new Nav(xmlElement.qname,
				AbstractNav.TYPE_CHILD_ELEMENT, parentNav, true, xmlElement); // NESTED

			// this column name is invented
			subNav.setTableColumn(new Column("contents of " + subNav.getName().getLocalName(),
				lmatch));
			parentNav.addSubNav(subNav);
			rval = subNav;
		}

		// invent each attribute
		addAttributes(rval, xmlElement);
		
		// If this is a leaf, invent its leaf column.  If this is a mixed content element, invent its PCDATA 
		addLeafOrMixedModeText(rval, xmlElement);
		
		// invent its kids
		addChildElements(rval, xmlElement);

		return rval;
	}

	private static void addAttributes(
		AbstractNav parentNav, CompilerSchema.SchemaObject xmlElement)
	{
		for(int i = 0; i < xmlElement.numAttrs; ++i)
		{
			CompilerSchema.SchemaObject attr = xmlElement.attrs[i];
			LMatch lmatch = (LMatch)parentNav.getOwner();
			// An ATTRIBUTE (type 2) nav; its optional flag comes from the schema.
			LMatch.Nav attrNav = lmatch.new Nav(attr.qname, AbstractNav.TYPE_ATTRIBUTE, // ATTRIBUTE
				parentNav, attr.optional, attr);

			parentNav.addSubNav(attrNav);
			if(attr.optional)
			{
				// An optional attribute is marked nested so its presence depends on its table
				// column rather than always being emitted.
				attrNav.setNested();
			}
			attrNav.setValueColumn(new Column("value of attribute " + attr.name,
				lmatch, attr.nimbleType,
				attr.getActuateColumnName()));
		}
	}
	
	private static void addLeafOrMixedModeText(
		AbstractNav parentNav, CompilerSchema.SchemaObject xmlElement)
	{
		LMatch lmatch = (LMatch)parentNav.getOwner();
		if	(xmlElement.hasText)
		{
			// This is a Mixed Mode element
			// create a leaf nav for the PCDATA and hang it off the element nav
			LMatch.Nav subNav = lmatch.new Nav(QName.PCDATA, AbstractNav.TYPE_CHILD_ELEMENT, parentNav, true, xmlElement); // NESTED
			// Mixed content goes under its own NESTED PCDATA nav rather than in the element's
			// value column.
			parentNav.addSubNav(subNav);
			subNav.setValueColumn(new Column("MM Text of element "
											+ parentNav.getName().getLocalName(),
											lmatch, NimbleDomain.DT_STRING,
											xmlElement.getActuateColumnName()));
			subNav.setNested();
		}
		else if (xmlElement.hasScalarData)		
		{
			// this column name is invented, so give it some english.
			if	(parentNav.getValueColumn() == null)
				parentNav.setValueColumn(new Column("Value of element " + parentNav.getName().getLocalName(),
													lmatch,
													xmlElement.nimbleType,
													xmlElement.getActuateColumnName()));
		}
	}

	private static void addChildElements(
		AbstractNav parentNav, CompilerSchema.SchemaObject xmlElement)
	{
		for(int i = 0; i < xmlElement.numKids; ++i)
		{
			CompilerSchema.SchemaObject childXMLelement = xmlElement.kids[i];
			// ignoredNavs is only touched when topLevel is true, so null is passed here.
			AbstractNav subNav = SubtreeExpansion.expandSubtree(parentNav,
				                                                   childXMLelement, false, null);

			// if something is required (one2one), it is not optional
			// and needs no table column to iterate over.
			if(childXMLelement.one2one)
			{
				// A required child becomes plain content: with no table column, expandCPsteps
				// emits it directly instead of wrapping it in an Iterate.
				subNav.setOptional(false);
				subNav.setTableColumn(null);
			}
		}
	}


	private static void fixOutOfScopeIteration(StepList stepList,
		List iterateCols)
	{
		ExecutionUnit eu = stepList.getContainingExecutionUnit();

		int len = stepList.size();
		for(int i = 0; i < len; ++i)
		{
			boolean iterateStep = false;
			IConstructStep step = stepList.get(i);
			switch(step.getType())
			{
				case IConstructStep.ITERATE_STEP: // iterate
				{
					iterateStep = true;
					Iterate it = (Iterate)step;
					Column iterateCol = it.getColumn();

					iterateCol = ((Iterate)step).getColumn();
					if(iterateCols.size() > 0)
					{
						Column parentTable = (Column)iterateCols.get(
							iterateCols.size() - 1);
						// An iterate column that is outside the enclosing loop's table, and is not
						// authored by the execution unit itself, cannot be reached from inside
						// that loop.
						if(!parentTable.getSchema().contains(iterateCol, false) &&
							!(iterateCol.getAuthor() instanceof ExecutionUnit))
						{
							// The iterateCol column is not in the schema of the
							// enclosing iteration's table.  Duplicate the iterateCol
							// from the parent table, and change the entire containing
							// iterate body to use the duplicate.
							IExtractOperator root = eu.lep.getRootOperator();
							// Copy the column from the root operator's renamed parent table, then
							// point the iterate and every use in its body at the copy.
							Dup dup = new Dup(eu.lep, null, iterateCol);
							dup.setOperand(root, root.getRenamedOutputColumn(parentTable));
							iterateCol = dup.getDuplicateColumn();
							it.setColumn(iterateCol);

							dup.getAuthoredColumns();
							Map dupMap = dup.getOriginals2CopiesMap();
							it.getBody().replaceColumnUses(dupMap);
						}
					}

					// Push and pop around the body so nested iterates are checked against their
					// innermost enclosing table.
					iterateCols.add(iterateCol);
					SubtreeExpansion.fixOutOfScopeIteration(
						it.getBody(), iterateCols);
					iterateCols.remove(iterateCols.size() - 1);
				}
				break;

				default:
				{
					int len2 = step.getNumStepLists();
					for(int j = 0; j < len2; ++j)
					{
						SubtreeExpansion.fixOutOfScopeIteration(
							step.getStepList(j), iterateCols);
					}
				}
				break;
			}
		}
	}

	private static void rewriteCP(StepList stepList,
			Map subtreeColumns2rootExpansionMap,
			Set ignoredNavs,
			List iterateCols,
			Map namespaces)
	{
		// Find rootless subtree columns in the CP, and map expand them
		// iterating over their containing tables.  Also, create attributes
		// to hold the namespace information for any namespaces that are
		// invented during recursive subtree expansion.

		int len = stepList.size();
		for(int i = 0; i < len; ++i)
		{
			// Copy per step so xmlns declarations found on an element reach only that element's
			// descendants through the recursion below, and never its later siblings.
			Map ns = new HashMap(namespaces);
			boolean iterateStep = false;

			IConstructStep step = stepList.get(i);
			if(step.getType() == IConstructStep.VALUE_STEP) // value
			{
				// Got a value, probably a reference to a subtree column(cp)...
				Value value = (Value)step;
				IExprEntity exprEntity = value.getExprEntity();
				if(exprEntity instanceof Column)
				{
					Column column = (Column)exprEntity;
					DataType type = column.getDataType();
					if(type.equals(NimbleDomain.DT_NODE))
					{
						// Assumes the node value sits inside at least one iterate step, so the
						// stack of enclosing iterate columns is non-empty; the innermost one is
						// used.
						Column currentIterator = (Column)iterateCols.get(iterateCols.size() - 1);

						// Got a node column, its a subtree column...
						IExtractOperator columnAuthor = (IExtractOperator)column.getAuthor();
						Column lmatchSubtreeCol = null;

						if(columnAuthor.type != IExtractOperator.LMATCH) // not an LMatch
						{
							// Gotta be a dup, chase it back to the copied LMatch subtree column.
							Dup dup = (Dup)columnAuthor;
							// Chase a Dup back to its LMatch column so the cache below is keyed on
							// the original, and every copy of the same subtree column shares one
							// expansion.
							lmatchSubtreeCol = dup.getOriginal(column);
						}
						else
						{
							lmatchSubtreeCol = column;
						}

						// So, use recursive subtree expansion to map expand the node,
						// and store the expansion data in a Map, keyed on the node.
						AbstractNav subtreeNav = (AbstractNav)subtreeColumns2rootExpansionMap.get(
							lmatchSubtreeCol);
						// Expand each LMatch subtree column only once; later references reuse the
						// cached root nav.
						if(subtreeNav == null)
						{
							// The subtree hasn't been expanded. We need to expand
							// the subtree and cache it, Map-wise.
							LMatch lmatch = (LMatch)lmatchSubtreeCol.getAuthor();
							subtreeNav = lmatch.findColumnAuthor(lmatchSubtreeCol);
							CompilerSchema.SchemaObject xmlElement =
								(CompilerSchema.SchemaObject)type.getFacet(
								"element");
							SubtreeExpansion.expandSubtree(subtreeNav, xmlElement, true, ignoredNavs);
							// The root nav now carries an explicit expansion, so it no longer
							// stands for a whole subtree.
							subtreeNav.setSubtreeColumn(null);
							subtreeColumns2rootExpansionMap.put(
								lmatchSubtreeCol, subtreeNav);
						}

						subtreeNav.getTableColumn();

						// So, now we have a Dup'ed expansion of the LMatch subtree.  We
						// have to walk that expansion, and generate the CP code for it.
						Map dupMap = null;
						// For a Dup-authored column, the map translates LMatch columns in the
						// expansion into the Dup's copies, so the generated steps read the copied
						// columns.
						if(columnAuthor.type == IExtractOperator.DUP) // Dup
						{
							Dup dup = (Dup)columnAuthor;
							dup.getDuplicateColumn().getSchema().getAllColumns(true);
							dupMap = dup.getOriginals2CopiesMap();
						}

						// recurse on the subtree nav, to generate the CP tags.
						IConstructStep expanded = SubtreeExpansion.expandCPsteps(
							subtreeNav, ignoredNavs, dupMap, currentIterator, ns);
						// Replaces the Value step in place; the list size is unchanged, so len
						// stays valid.
						stepList.set(i, expanded);
					}
				}
			}
			else if(step.getType() == IConstructStep.ELEMENT_STEP) // element
			{
				StepList attrs = ((Element)step).getAttributes();
				int attrCount = attrs.size();
				for(int j = 0; j < attrCount; ++j)
				{
					IConstructStep attrItem = attrs.get(j);
					if(attrItem.getType() == IConstructStep.ATTRIBUTE_STEP) // attribute
					{
						Attribute attr = (Attribute)attrItem;
						QName name = attr.getName();
						if(name.getPrefix() != null && name.getPrefix().equals("xmlns"))
						{
							// Keyed by namespace URI (the attribute value), mapping to the
							// declared prefix, so expandCPsteps can look up a prefix by a name's
							// URI.
							ns.put(attr.getValueString(), name.getLocalName());
						}
					}
				}
			}
			else if(step.getType() == IConstructStep.ITERATE_STEP) // iterate
			{
				Iterate iterate = (Iterate)step;
				// Push the loop column before recursing into the body and pop it afterwards, so
				// the stack always mirrors the iterate nesting of the current step.
				iterateCols.add(iterate.getColumn());
				iterateStep = true;
			}

			// Recurse CP looking for the subtree columns.
			int len2 = step.getNumStepLists();
			for(int j = 0; j < len2; ++j)
			{
				rewriteCP(step.getStepList(j), subtreeColumns2rootExpansionMap,
				           ignoredNavs, iterateCols, ns);
			}

			if(iterateStep)
			{
				iterateCols.remove(iterateCols.size()-1);
			}
		}
	}

	private static IConstructStep expandCPsteps(AbstractNav root,
			Set ignoredNavs, Map dupMap, Column topLevelIterateCol,
			Map namespaces)
	{
		ExecutionUnit eu = root.getOwner().getExecutionUnit();
		IConstructStep result = null;

		// The inScopeNamespaces Map is initialized from the namespaces.
		Map inScopeNamespaces = new HashMap();
		inScopeNamespaces.putAll(namespaces);

		// PCDATA navs produce no element or attribute of their own.
		if(root.getName() != QName.PCDATA)
		{
			QName name = root.getName();
			Attribute nsdecl = null;
			if(name.getURI() != null)
			{
				// namespaces maps URI to prefix, as filled from xmlns attributes in rewriteCP.
				String prefix = (String)namespaces.get(name.getURI());
				if(prefix == null)
				{
					// invent a prefix for this namespace.
					int i = 0;
					while(prefix == null)
					{
						prefix = "ns" + (i == 0 ? "" : String.valueOf(i));
						++i;
						Iterator itr = namespaces.values().iterator();
						while(itr.hasNext())
						{
							if (prefix.equals(itr.next()))
							{
								prefix = null;
								break;
							}
						}
					}

					//invent <Element xmlns:rnd="here" attr="value">
					QName prefixDecl =new QName(null,prefix,"xmlns");
					// Declares xmlns:prefix="URI"; it is inserted first among the element's
					// attributes.
					nsdecl = new Attribute(eu, prefixDecl, name.getURI());
				}

				// make a nimbleQName
				name = new QName(name.getURI(), name.getLocalName(),prefix);
			}

			// NESTED, ROOT_SELF and NESTED_SELF navs become elements,
			// any other nav becomes an attribute
			if(root.getType() != AbstractNav.TYPE_CHILD_ELEMENT &&
				root.getType() != AbstractNav.TYPE_ROOT_SELF &&
			    root.getType() != AbstractNav.TYPE_NESTED_SELF)
			{
				result = new Attribute(eu,name,(StepList)null);

			}
			else
			{
				result = new Element(eu, name,null , null);

				if(nsdecl != null)
				{
					((Element)result).getAttributes().add(0, nsdecl);
				}
			}
		}

		if(root.getValueColumn() != null)
		{
			Column valueColumn = root.getValueColumn();
			if(dupMap != null)
			{
				valueColumn = (Column)dupMap.get(valueColumn);
			}

			if(result == null)
			{
				// We don't have an element or attribute, just the value.
				result = new Value(eu, valueColumn);
				return result;
			}
			else
			{
				// Gotta be an Attribute & simple element
				Value value = new Value(eu, valueColumn);
				// An attribute gets its value and returns here; its subnavs are never walked.
				if(result.getType() != IConstructStep.ELEMENT_STEP) // not an element
				{
					((Attribute)result).getValue().add(value);
					return result;
				}
				else
					((Element)result).getBody().add(value);
			}
		}

		// Its an Element
		Element resultElem = (Element)result;

		// Recurse the subnavs.
		int len = root.size();
		for(int i = 0; i < len; ++i)
		{
			AbstractNav subNav = root.getSubNav(i);
			if(ignoredNavs == null || !ignoredNavs.contains(subNav))
			{
				Column tableColumn = null;

				switch(subNav.getType())
				{
					case AbstractNav.TYPE_ROOT_SELF: // ROOT_SELF
					throw new IllegalStateException(
						"bogus ROOT_SELF found nested during CP subtree expansion");

					case AbstractNav.TYPE_CHILD_ELEMENT: // NESTED
					{
						// gotta iterate this nested element if its got a table column
						tableColumn = subNav.getTableColumn();
						if(tableColumn != null && dupMap != null)
						{
							tableColumn = (Column)dupMap.get(tableColumn);
						}

						// create the belly of the iterate(or the if)
						IConstructStep subResult = SubtreeExpansion.expandCPsteps(subNav, null, dupMap,
							topLevelIterateCol, inScopeNamespaces);

						// make a <body> to hold the result  while loop body
						StepList subSteps = new StepList(eu);
						subSteps.add(subResult);
						// A bare value (PCDATA text) is followed by a newline literal inside the
						// same body.
						if (subResult.getType() == IConstructStep.VALUE_STEP) // value
						{
							Value newLine = new Value(eu,new Literal(NimbleDomain.DT_STRING,"\n"));
							subSteps.add(newLine);
						}
						
						// With a table column, the body repeats once per row; without one, it is
						// emitted exactly once.
						if(tableColumn != null)
						{
							subSteps = new StepList(eu, new Iterate(eu, tableColumn,
								subSteps));
						}

						// append the while loop body to the root result
						resultElem.getBody().add(subSteps);
					}
					break;

					case AbstractNav.TYPE_ATTRIBUTE: // ATTRIBUTE
					{
						// Gotta create an <attr> scheme for the parent
						resultElem.getAttributes();
						Attribute attrStep = new Attribute(eu, subNav.getName(),(StepList)null);

						// the attribute's value comes from its value column
						Column valueColumn = subNav.getValueColumn();
						if(dupMap != null)
						{
							valueColumn = (Column)dupMap.get(valueColumn);
						}

						attrStep.getValue().add(new Value(eu, valueColumn));

						// if its required, we keep it.  Otherwise, we iterate
						// over its table column.
						tableColumn = subNav.getTableColumn();
						if(tableColumn != null && dupMap != null)
						{
							tableColumn = (Column)dupMap.get(tableColumn);
						}
						// An optional attribute is wrapped in an Iterate inside the attribute
						// list, so it appears only when its table has a row.
						if(tableColumn != null)
						{
							Iterate iterStep = new Iterate(eu, tableColumn,
								new StepList(eu, attrStep));
							resultElem.getAttributes().add(iterStep);
						}
						else
						{
							// its a required attribute, we add it directly
							resultElem.getAttributes().add(attrStep);
						}
					}
					break;

					case AbstractNav.TYPE_NESTED_SELF: // NESTED_SELF
					{
						throw new IllegalStateException(
							"bogus NESTED_SELF found during CP subtree expansion");
					}

					default:
					throw new IllegalStateException("unknown nav type: " + subNav.getType());
				}
			}
		}

		return resultElem;
	}


	/**
	 * Consolidate comments: If an Element or Attribute is immediately preceded
	 * by a Comment, make the comment part of the Element or Attribute. If a
	 * Comment immediately precedes anything else, discard the comment with a
	 * warning message.
	 * <p>
	 * Note that we are consolidating comments potentially all over the CP
	 * rather than just at the top level of the execution unit's CP,
	 * since comments could have been in the CP originally, or they could
	 * have been left over from subtree expansion.
	 *
	 * @param stepList StepList to process.
	 */
	private static void consolidateComments(StepList stepList)
	{
		ExecutionUnit eu = stepList.getContainingExecutionUnit();
		QueryProgram qp = eu.getQueryProgram();

		Iterator steps = stepList.iterator();
		IConstructStep pending = null;
		while(pending != null || steps.hasNext())
		{
			IConstructStep step = (pending != null) ? pending : (IConstructStep)steps.next();
			pending = null;

			if(step.getType() == IConstructStep.COMMENT_STEP) // comment
			{
				// Found a Comment, do something about it.
				String comment = ((Comment)step).getComment();
				// Iterator.remove must follow next() and come before the next call to next(), so
				// the comment is dropped before looking ahead.
				steps.remove();

				if(steps.hasNext())
				{
					IConstructStep nextStep = (IConstructStep)steps.next();
					if(nextStep.getType() == IConstructStep.ELEMENT_STEP) // element
					{
						((Element)nextStep).addComment(comment);
					}
					else if(nextStep.getType() == IConstructStep.ATTRIBUTE_STEP) // attribute
					{
						((Attribute)nextStep).addComment(comment);
					}
					else
					{
						qp.addWarning("query.IgnoredComment", comment);
					}
					// The following step is processed in turn on the next pass.
					pending = nextStep;
				}
				else
				{
					// Comment at the end of the CP, toss it with a warning
					qp.addWarning("query.IgnoredComment", comment);
				}
				// The comment step has already been removed, so there is nothing to recurse into.
				continue;
			}

			// Check each StepList in turn, recursively; otherwise, if
			// we only check top-level StepLists, we miss nested Comment steps.
			int numSubList = step.getNumStepLists();
			for(int i = 0; i < numSubList; ++i)
			{
				SubtreeExpansion.consolidateComments(step.getStepList(i));
			}
		}
		return;
	}


	/** Disable instantiation. */
	private SubtreeExpansion() {}
}
