package com.prilelin.nie.compiler;

import com.obvivio.common.xml.schema.QName;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.StepList;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for determining what namespace declarations need to be added to
 * the output XML document, and for inserting them into the element
 * constructors of the top-level construct program.
 * <p>
 * Declarations of all namespaces of the QP are added first; declarations of
 * namespaces not used inside an element, and declarations already made by an
 * enclosing element, are then removed again.
 * </p>
 */
public final class NamespaceProcessing
{
	/**
	 * Inserts namespace declarations for all namespace used throughout the QP
	 * into the top-level element constructors.
	 * 
	 * @param qp
	 *            The QP to modify.
	 */
	public static void invoke(QueryProgram qp)
	{
		// Three passes run in order: add every QP namespace, strip the ones not used, then strip
		// repeats of an ancestor's declaration.
		StepList cp = qp.getTopLevelExecutionUnit().cp;
		NamespaceProcessing.addNamespaceDeclarations(cp, qp.getNamespaces());

		//now scan for namespaces used by the document - will be different from
		//that declared at the top level
		NamespaceProcessing.removeUnusedNamespaces(cp);
		NamespaceProcessing.removeSupercededNamespaces(cp);
		qp.setCompilationState(QueryCompiler.NAMESPACE_PROCESSING);
		qp.sanity();
	}

	/**
	 * Adds all namespaces as namespace attribute decls to each element
	 * constructor found at this level, descending into iterates but not into
	 * element bodies.
	 * 
	 * @param steps
	 *            The steps to modify.
	 * @param namespaces
	 *            Map of prefix to namespace URI.
	 */
	private static void addNamespaceDeclarations(StepList steps,
			Map namespaces)
	{
		// With no namespaces there is nothing to add.
		if (namespaces.size() == 0) return;
		int n = steps.size();
		for (int i = 0; i < n; i++)
		{
			IConstructStep step = steps.get(i);
			// Type 2 steps are elements and type 3 steps are iterates. Element bodies are not
			// entered, so only outermost elements receive declarations.
			if (step.getType() == IConstructStep.ELEMENT_STEP)
			{
				Element element = (Element) step;
				ExecutionUnit eu = element.getContainingExecutionUnit();
				Iterator itr = namespaces.entrySet().iterator();
				while (itr.hasNext())
				{
					Map.Entry entry = (Map.Entry) itr.next();
					String prefix = (String) entry.getKey();
					String uri = (String) entry.getValue();
					// Later passes recognise a declaration by prefix "xmlns" and take its local
					// name as the declared prefix.
					QName qname = new QName(null, prefix, "xmlns");
					Attribute attr = new Attribute(eu, qname, uri);
					// Inserted at index 0, so declarations precede existing attributes, in reverse
					// map iteration order.
					element.getAttributes().add(0, attr);
				}
			}
			else if (step.getType() == IConstructStep.ITERATE_STEP)
			{
				StepList stplist = ((Iterate) step).getBody();
				NamespaceProcessing.addNamespaceDeclarations(stplist,
						namespaces);
			}
		}
	}

	/**
	 * Removes from each element the namespace declarations which are not used
	 * by the element, its attributes or its body, and returns the namespaces
	 * used within the given steps.
	 * 
	 * @param steps
	 *            The steps to modify.
	 * @return Set of "prefix#uri" strings for all namespaces used within the
	 *         given steps
	 */
	private static Set removeUnusedNamespaces(StepList steps)
	{
		Set res = new HashSet();

		int n = steps.size();
		for (int i = 0; i < n; i++)
		{
			IConstructStep step = steps.get(i);
			if (step.getType() == IConstructStep.ELEMENT_STEP)
			{
				Element element = (Element) step;
				String uri = element.getName().getURI();
				String prefix = element.getName().getPrefix();

				// Keys have the form "prefix#uri". A null prefix becomes "null#uri".
				if (uri != null) res.add(prefix + "#" + uri);
				// The body and attributes are scanned before this element's declarations are
				// tested, so use by any descendant keeps a declaration. They are tested against ns,
				// not res, which also holds namespaces used by earlier siblings in this list.
				Set ns = removeUnusedNamespaces(element.getBody());
				ns.addAll(removeUnusedNamespaces(element.getAttributes()));
				if (uri != null) ns.add(prefix + "#" + uri);
				res.addAll(ns);

				StepList attrs = element.getAttributes();
				for (int j = 0; j < attrs.size(); j++)
				{
					IConstructStep st = attrs.get(j);
					if (st.getType() == IConstructStep.ATTRIBUTE_STEP)
					{
						Attribute attr = (Attribute) st;
						QName name = attr.getName();
						String local = name.getLocalName();
						if (name.getPrefix() != null
								&& name.getPrefix().equals("xmlns")
								&& !ns.contains(local + "#" + attr.getValueString()))
						{
							attrs.remove(attr);
							// Decrementing j keeps the index on the attribute that moved into the
							// removed slot.
							j--;
						}
					}
				}
			}
			else if (step.getType() == IConstructStep.ATTRIBUTE_STEP)
			{
				QName name = ((Attribute) step).getName();
				String uri = name.getURI();
				String prefix = name.getPrefix();

				if (uri != null) res.add(prefix + "#" + uri);
			}
			else if (step.getType() == IConstructStep.ITERATE_STEP)
			{
				StepList stplist = ((Iterate) step).getBody();
				res.addAll(NamespaceProcessing.removeUnusedNamespaces(stplist));
			}
		}
		return res;
	}

	/**
	 * Removes namespace declarations which repeat a declaration of the same
	 * prefix and URI already made by an enclosing element.
	 * 
	 * @param steps
	 *            The steps to modify.
	 */
	private static void removeSupercededNamespaces(StepList steps)
	{
		removeSupercededNamespaces(steps, Collections.EMPTY_SET);
	}

	private static void removeSupercededNamespaces(StepList steps,
			Set namespaces)
	{
		int n = steps.size();
		for (int i = 0; i < n; i++)
		{
			IConstructStep step = steps.get(i);
			if (step.getType() == IConstructStep.ELEMENT_STEP)
			{
				Element element = (Element) step;
				StepList attrs = element.getAttributes();
				// A copy is made per element, so declarations made by one sibling are not visible
				// to the next sibling.
				HashSet ns = new HashSet(namespaces);
				for (int j = 0; j < attrs.size(); j++)
				{
					IConstructStep st = attrs.get(j);
					if (st.getType() == IConstructStep.ATTRIBUTE_STEP)
					{
						Attribute attr = (Attribute) st;
						QName name = attr.getName();
						if (name.getPrefix() != null
								&& name.getPrefix().equals("xmlns"))
						{
							String key = name.getLocalName() + "#"
									+ attr.getValueString();
							// Only declarations inherited from ancestors are removed. Two
							// identical declarations on the same element are both kept.
							if (namespaces.contains(key))
							{
								attrs.remove(attr);
								j--;
							}
							else
							{
								ns.add(key);
							}
						}
					}
				}
				removeSupercededNamespaces(element.getBody(), ns);
			}
			else if (step.getType() == IConstructStep.ITERATE_STEP)
			{
				StepList stplist = ((Iterate) step).getBody();
				// An iterate is not an element, so its body inherits the same set unchanged.
				removeSupercededNamespaces(stplist, namespaces);
			}
		}
	}
}
