package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.util.server.DebugUtil;
import com.prilelin.metadata.NAPDataSourceDefinition;
import com.prilelin.metadata.NAPFunctionDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.PNAP;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Encapsulates various phases of NAP-specific fragment compiler logic, and the
 * conversion of an LMatch into a PNAP.
 */
public final class NAPCompiler
{
	/*
	 * The fragment specific compilation logic block.
	 * 
	 * It adds fragment metadata properties to the LMatch, and then performs
	 * the following NAP specific phases:
	 * 
	 * -- optimizeNestedSelf: A element contains only an optional element B --> A
	 * with optional B.
	 * 
	 * -- nestingForm: a flatten over each nested table is inserted above the
	 * LMatch.
	 * 
	 * -- SELF elimination.
	 * 
	 * -- elimination of one-to-one duplicates.
	 * 
	 * -- elimination of leaf duplicates.
	 * 
	 * -- elimination of duplicates, followed by the logical optimizer.
	 * 
	 * @param lmatch
	 * @param context
	 * @throws LocalizedException
	 */
	public static void fragmentSpecificLogicalCompilation(LMatch lmatch,
			RepositoryContext context) throws LocalizedException
	{
		QueryProgram qp = lmatch.getQueryProgram();
		// The definition must be a NAP data source or a NAP function. Any other type fails the
		// cast in the else branch.
		AbstractRepositoryObject def = qp.getDefinition((ObjectName) lmatch
				.getDataSource(), context);
		boolean isNAPFunction = false;
		List paramMap = null;
		String inputSchema = null;
		ObjectName psname;
		String dsinfo;

		if (def instanceof NAPDataSourceDefinition)
		{
			NAPDataSourceDefinition ds = (NAPDataSourceDefinition) def;
			psname = ds.getPhysicalStore();
			dsinfo = buildPropertiesString(ds.getRuntimeParams());
		}
		else
		{
			NAPFunctionDefinition fn = (NAPFunctionDefinition) def;
			isNAPFunction = true;
			Signature s = fn.getSignature();
			psname = fn.getPhysicalStore();
			int numParams = s.getParamCount();
			if (fn.getInputSchema() != null)
			{
				inputSchema = fn.getInputSchema().toString();
			}
			// Each index equals the current list size, so add(argNum, p) appends the parameters in
			// signature order.
			paramMap = new ArrayList(numParams);

			for (int argNum = 0; argNum < numParams; argNum++)
			{
				SigParam p = s.getParam(argNum);
				paramMap.add(argNum, p);
			}

			dsinfo = buildPropertiesString(fn.getRuntimeParams());

		}
		PhysicalStoreDefinition ps = qp.getPhysicalStore(psname, context);
		String adapterType = ps.getDatabaseType();
		String cnstr = ps.getConnectionString();
		AdapterManager manager = AdapterManager.getAdapterManager();
		IAdapter adapter = manager.getAdapter(adapterType);

		// makePNAP reads these property keys back, so the names must match there.
		lmatch.setProperty("nap:psname", psname.getQualifiedName());
		lmatch.setProperty("nap:adapterType", adapterType);
		lmatch.setProperty("nap:connectionInfo", cnstr);
		lmatch.setProperty("nap:dataSourceInfo", dsinfo);
		lmatch.setProperty("nap:useInfixNotation", String.valueOf(adapter
				.useInfixExpressions()));
		// makePNAP compares this value with "1". "nap:params" and "nap:inputSchema" are set only
		// for functions.
		lmatch.setProperty("nap:function", isNAPFunction ? "1" : "0");
		if (isNAPFunction)
		{
			lmatch.setProperty("nap:params", paramMap);
			if (inputSchema != null)
			{
				lmatch.setProperty("nap:inputSchema", inputSchema);
			}
		}

		optimizeNestedSelf(lmatch.getRootNav());
		nestingForm(lmatch.getRootNav(), lmatch, lmatch.getRootOutputColumn());

		// Captured after nestingForm has inserted its Flattens, so the SELF replacements are
		// applied downstream of the current output.
		IExtractOperator output = lmatch.getOutput();
		Map columnReplacements = new HashMap();

		ViewComp.SELFelim(lmatch.getRootNav(), lmatch, columnReplacements);
		lmatch.getExecutionUnit().replaceLogicalDownstreamColumnUses(output,
				columnReplacements);

		eliminateOne2OneDuplicates(lmatch.getRootNav());
		eliminateLeafDuplicates(lmatch.getRootNav(), lmatch
				.getRootOutputColumn());

		Map duplicateReplacements = new HashMap();
		ViewComp.eliminateDuplicates(lmatch.getRootNav(), lmatch,
				duplicateReplacements);

		// The output is read again rather than reused. Augments inserted by
		// eliminateLeafDuplicates may now sit above the LMatch.
		lmatch.getExecutionUnit().replaceLogicalDownstreamColumnUses(
				lmatch.getOutput(), duplicateReplacements);

		Optimizer.LOGICAL_OPTIMIZER.optimize(lmatch.getProgram(), context
				.getToken());
	}

	/**
	 * A nav of type 3 with a single child that is not one-to-one, has no table column and is not
	 * itself of type 3 is replaced by that child under its parent. The child takes over the table
	 * column and becomes optional. A matching nav must have a parent.
	 */
	private static void optimizeNestedSelf(AbstractNav nav)
	{

		/*
		 * A element contains only an optional element B --> A with optional B,
		 * B taking over the table column of A.
		 */

		if (nav.getType() == AbstractNav.TYPE_NESTED_SELF && nav.size() == 1)
		{
			AbstractNav childNav = nav.getSubNav(0);
			if (!childNav.getOneToOne()
					&& childNav.getTableColumn() == null
					&& childNav.getType() != AbstractNav.TYPE_NESTED_SELF)
			{
				childNav.setTableColumn(nav.getTableColumn());
				nav.getParentNav().replace(nav, childNav);
				childNav.setOptional(true);
			}
		}

		int len = nav.size();
		for (int i = 0; i < len; i++)
		{
			optimizeNestedSelf(nav.getSubNav(i));
		}

	}

	private static void nestingForm(AbstractNav nav, LMatch lmatch,
			Column target)
	{
		// Skipped for the root, one-to-one navs, navs that already have a table column, and navs
		// of type 3.
		if (lmatch.getRootNav() == nav || nav.getOneToOne()
				|| nav.getTableColumn() != null || nav.getType() == AbstractNav.TYPE_NESTED_SELF)
		{
			// simplification can't apply here
		}
		else
		{
			// insertion of flatten with column decl as 'nested'
			nav.setNested();
			ExtractProgram lep = lmatch.getContainingExtractProgram();
			Flatten lflatten = new Flatten(lep, null, nav.getTableColumn(),
					Flatten.INNER);
			lflatten.putMeAbove(lmatch, target);

		}

		int len = nav.size();
		for (int i = 0; i < len; i++)
		{
			// Children aim at the nearest enclosing table column, or otherwise inherit the current
			// target.
			nestingForm(nav.getSubNav(i), lmatch, nav.getTableColumn() == null
					? target
					: nav.getTableColumn());
		}

	}

	//-------------------------------------------------------------------
	// LMatch to PNAP conversion (Order the Nav subtree.)
	//-------------------------------------------------------------------
	public static IExtractOperator convertLMatch(LMatch lm,
			ExtractProgram pep, Map columnMap) throws LocalizedException
	{

		/*
		 * The subnavs of each nav are re-ordered according to the declared
		 * order in the schema they are based on.
		 */
		reorderAccordingToSchema(lm.getRootNav());

		// Reordering must come first. populateColumnMap pairs logical and physical subnavs by
		// index, so the PNAP nav tree must mirror the reordered LMatch tree.
		PNAP pnap = makePNAP(lm, pep);
		AbstractNav lmatchRoot = lm.getRootNav();
		PNAP.Nav pnapRoot = pnap.new Nav(lmatchRoot, pnap);
		pnapRoot.copyInputs(lmatchRoot, lm.getDataSource());
		pnap.setRootNav(pnapRoot);
		populateColumnMap(lmatchRoot, pnapRoot, columnMap);
		columnMap.put(lm.getRootOutputColumn(), pnap.getRootOutputColumn());

		return pnap;
	}

	private static PNAP makePNAP(IExtractSource source, ExtractProgram pep)
			throws LocalizedException
	{
		//Extract Adapter-specific metadata properties
		String psname = source.getProperty("nap:psname");
		String adapterType = source.getProperty("nap:adapterType");
		String connectionInfo = source.getProperty("nap:connectionInfo");
		String dataSourceInfo = source.getProperty("nap:dataSourceInfo");
		String infixNotation = source.getProperty("nap:useInfixNotation");
        String isFunction = source.getProperty("nap:function");
		List actualParams;
		List paramList;
        String inputSchema;
        boolean isFunctionBool;
        // "nap:function" must already be set by fragmentSpecificLogicalCompilation. A missing
        // value fails here.
        if (isFunction.equals("1")){
            actualParams = source.getParameters();
            paramList = source.getListProperty("nap:params");

            inputSchema = source.getProperty("nap:inputSchema");
            isFunctionBool = true;
        }
        else {
            actualParams = null;
            paramList = null;

            inputSchema = null;
            isFunctionBool = false;
        }

		// Boolean.valueOf yields true only for "true" (case ignored), which matches the
		// String.valueOf(boolean) stored earlier.
		return new PNAP(pep, psname, adapterType, connectionInfo,
				dataSourceInfo, Boolean.valueOf(infixNotation),
				(ObjectName) source.getDataSource(), actualParams,paramList,inputSchema,isFunctionBool);
	}

	// Maps the table and value columns of each logical nav to those of the
	// corresponding physical nav.
	private static void populateColumnMap(AbstractNav lmatchNav,
			AbstractNav pnapNav, Map logical2physicalColumnMap)
	{
		if (lmatchNav.getTableColumn() != null)
			logical2physicalColumnMap.put(lmatchNav.getTableColumn(), pnapNav
					.getTableColumn());
		if (lmatchNav.getValueColumn() != null)
			logical2physicalColumnMap.put(lmatchNav.getValueColumn(), pnapNav
					.getValueColumn());
		int len = lmatchNav.size();
		for (int i = 0; i < len; i++)
		{
			populateColumnMap(lmatchNav.getSubNav(i), pnapNav.getSubNav(i),
					logical2physicalColumnMap);
		}
	}

	/**
	 * Subnavs are rebuilt with attributes first in schema attribute order, then children in schema
	 * child order. Matching is by schema object identity. Several navs for the same schema object
	 * keep their relative order.
	 */
	private static void reorderAccordingToSchema(AbstractNav nav)
	{
		CompilerSchema.SchemaObject schemaObj = nav.getSchemaObject();
		List newOrder = new ArrayList();
		for (int i = 0; i < schemaObj.numAttrs; i++)
		{
			CompilerSchema.SchemaObject schemaAttr = schemaObj.attrs[i];
			ListIterator navKids = nav.getSubNavs().listIterator();
			while (navKids.hasNext())
			{
				AbstractNav navKid = (AbstractNav) navKids.next();
				if (navKid.getSchemaObject() == schemaAttr)
				{
					newOrder.add(navKid);
					navKids.remove();
				}
			}
		}
		for (int i = 0; i < schemaObj.numKids; i++)
		{
			CompilerSchema.SchemaObject schemaKid = schemaObj.kids[i];
			ListIterator navKids = nav.getSubNavs().listIterator();
			while (navKids.hasNext())
			{
				AbstractNav navKid = (AbstractNav) navKids.next();
				if (navKid.getSchemaObject() == schemaKid)
				{
					newOrder.add(navKid);
					navKids.remove();
				}
			}
		}
		// a text node's single PCDATA child is not declared in the schema,
		// so it is kept as it is.

		if (nav.getSchemaObject().hasText && nav.size() == 1
				&& nav.getSubNav(0).getName().equals(QName.PCDATA))
		{
			newOrder.add(nav.getSubNav(0));
			nav.clearSubNavs();
		}

		// Every subnav must have been moved into newOrder. Any leftover would be lost by
		// setSubNavs.
		DebugUtil.nassert(nav.getSubNavs().size() == 0,
				"NAPCompiler.reorderAccordingToSchema missed some kids: "
						+ nav.getSubNavs());
		nav.setSubNavs(newOrder);
		int len = nav.size();
		for (int i = 0; i < len; i++)
		{
			reorderAccordingToSchema(nav.getSubNav(i));
		}
	}

	/*
	 * Merges one-to-one, non-table sibling navs with the same local name into
	 * the first of them.
	 */
	private static void eliminateOne2OneDuplicates(AbstractNav nav)
	{
		// Only non-empty, one-to-one navs without a table column are merged. The key is the local
		// name, so names differing only in namespace merge too. The children of a duplicate move
		// to the first nav, and the duplicate is removed.
		Map names2Navs = new HashMap(nav.size());
		List removeNavs = new ArrayList(nav.size());
		Iterator subNavs = nav.getSubNavs().iterator();
		while (subNavs.hasNext())
		{
			AbstractNav subNav = (AbstractNav) subNavs.next();
			if (subNav.size() != 0 && subNav.getOneToOne()
					&& subNav.getTableColumn() == null)
			{
				String name = subNav.getName().getLocalName();
				AbstractNav canonNav = (AbstractNav) names2Navs.get(name);

				if (canonNav == null)
				{
					names2Navs.put(name, subNav);
				}
				else
				{
					Iterator dupSubNavs = subNav.getSubNavs().iterator();
					while (dupSubNavs.hasNext())
					{
						AbstractNav dupSubNav = (AbstractNav) dupSubNavs
								.next();
						canonNav.addSubNav(dupSubNav);
					}
					subNavs.remove();
				}

			}

		}

		// Recursion runs after merging, so the merged children are examined together.
		Iterator nestedSubNavs = nav.getSubNavs().iterator();
		while (nestedSubNavs.hasNext())
		{
			AbstractNav subNav = (AbstractNav) nestedSubNavs.next();
			if (subNav.size() != 0)
			{
				eliminateOne2OneDuplicates(subNav);
			}
		}
	}

	/**
	 * <p>
	 * Eliminates duplicate leaf elements and attributes with the same local
	 * name under the same nav. A duplicate without a value column is dropped;
	 * where both have value columns, an Augment relating the two value columns
	 * is put above the source and the duplicate is dropped.
	 * </p>
	 */
	private static void eliminateLeafDuplicates(AbstractNav nav, Column target)
	{
		// Attributes (type 2) and elements are keyed separately, so an attribute and an element
		// with the same name never merge.
		Map elemNames2Navs = new HashMap(nav.size());
		Map attrNames2Navs = new HashMap(nav.size());
		List removeNavs = new ArrayList(nav.size());
		Iterator subNavs = nav.getSubNavs().iterator();
		while (subNavs.hasNext())
		{
			AbstractNav subNav = (AbstractNav) subNavs.next();
			if (subNav.size() > 0)
			{
				eliminateLeafDuplicates(subNav, subNav.getTableColumn() == null
						? target
						: subNav.getTableColumn());
			}
			else
			{
				Column subNavTableCol = subNav.getTableColumn();

				// Navs with a table column are never treated as leaf duplicates.
				if (subNavTableCol != null) continue;

				String name = subNav.getName().getLocalName();
				Map names2Navs = subNav.getType() == AbstractNav.TYPE_ATTRIBUTE
						? attrNames2Navs
						: elemNames2Navs;
				AbstractNav canonNav = (AbstractNav) names2Navs.get(name);

				if (canonNav == null)
				{
					names2Navs.put(name, subNav);
				}
				else
				{
					Column subNavValCol = subNav.getValueColumn();
					if (subNavValCol == null)
					{ // no TT column and no value,
						removeNavs.add(subNav);
						continue;
					}
					Column canonNavValCol = canonNav.getValueColumn();

					// A canon nav without a value column gives way to the later duplicate that has
					// one.
					if (canonNavValCol == null)
					{
						// no TT column and no value in canon nav
						// put the canon nav in the scheduled for
						// deletion list
						// remember this new object as canon and continue
						removeNavs.add(canonNav);
						names2Navs.put(name, subNav);
						continue;
					}

					IExtractSource source = (IExtractSource) subNav.getOwner();
					Augment augment = new Augment(source.getProgram(),
							null, canonNavValCol, subNavValCol);
					// The Augment relates the two value columns, so the dropped duplicate's value
					// can still be found downstream.
					augment.putMeAbove(source, target);
					removeNavs.add(subNav);
				}

			}

		}
		// Removal is deferred because the subnav list was being iterated above.
		Iterator removes = removeNavs.iterator();
		while (removes.hasNext())
		{
			nav.removeSubNav((AbstractNav) removes.next());
		}
	}

	/**
	 * Takes a set of key/value properties and turns it into a string with the
	 * format <code>name1=property1;name2=property2</code>.
	 * 
	 * @param properties
	 *            Map of String to String
	 * @return A string as described above.
	 */
	private static String buildPropertiesString(Map properties)
	{
		// An empty map yields "". Entry order follows the map's iteration order, so {a=1, b=2}
		// gives "a=1;b=2" or "b=2;a=1".
		StringBuffer res = new StringBuffer();
		Iterator itr = properties.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();

			if (res.length() > 0)
			{
				res.append(';');
			}
			res.append(key);
			res.append('=');
			res.append((String) entry.getValue());
		}
		return res.toString();
	}
}
