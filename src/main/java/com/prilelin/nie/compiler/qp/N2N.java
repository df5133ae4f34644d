/*
 * Represents a leaf operator with no operands that stands in for an operator subtree as serialized
 * text (`fragment`), plus its output schema and the execution-unit parameters that text refers to
 * (`fragParams`), tagged with a physical store and optional connection settings. The first
 * constructor serializes a live subtree and takes over its output columns. The second builds from
 * already-serialized text, and the private one backs `clone`. Schemas of table-valued columns are
 * kept in `schemaMap` and served first by `getSchema`. `absorbSelect` extends the text with a
 * `Select`, adding any new parameters it needs.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.repository.ObjectName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Leaf operator holding a serialized program fragment for a physical store.
 *
 */


public final class N2N extends IExtractOperator
{

	/**
	 * The output schema, returned unchanged by `getTargetSchema`.
	 */
	private final Schema schema;
	/**
	 * Maps each table-valued column to its schema; `getSchema` looks here before the base class.
	 */
	private final Map schemaMap = new HashMap();
	/**
	 * Kept mutable so `absorbSelect` can splice serialized text into it.
	 */
	private final StringBuffer fragment;
	private Schema fragParams;

	public final ObjectName physicalStoreName;
	public final String server;
	public final String domain;
	public final String username;
	public final String password;
	public final String auth;
	/**
	 * Evaluates to 7+3 = 10.
	 */
	static final int endTagSize = "Program".length()+3;

	/**
	 * Constructor.
	 * @param root the root of the operator tree serialized into the fragment
	 */

	public N2N(IExtractOperator root, ObjectName physicalStoreName, ExtractProgram owner)
	{
		super(owner, N2N, null);
		operands = new IExtractOperator[0];

		this.physicalStoreName = physicalStoreName;
		
		// A fragment built from a subtree has no connection settings, so `xmlSerialize` writes
		// none of them.
		server = null;
		domain = null;
		username = null;
		password = null;
		auth = null;

		// Parameters are collected first because the serializer takes them as an argument.
		fragParams = new Schema(revealParams(root));
		fragment = new StringBuffer(N2NSerializer.toString(root, fragParams)); // the program's serialized representation with params
		
		// take the root op's schema, and reset the author to us
		this.schema = root.getRootSchema();
		cacheSchema(schema);
		
		//Access schemas thru the cache now!
		Column.resetAuthor(schema, this);
		
		// the schema columns we defined  should be the same ones as we now author
		inputColumns = LEAF_OP_INPUT_COLUMNS;
		// The subtree's output column is reauthored to this operator, so users of it now depend on
		// the leaf.
		Column outputCol = root.getRootOutputColumn();
		outputCol.setAuthor(this);
		outputColumns = new Column[] {root.getRootOutputColumn()};
		
		attachUses();
	}

	public N2N(String fragment, ObjectName physicalStoreName, String server, String domain, String username, String password, String auth, Schema schema, Schema fragParams, ExtractProgram owner)
	{
		super(owner, N2N, null);
		operands = new IExtractOperator[0];

		this.physicalStoreName = physicalStoreName;
		this.server = server;
		this.domain = domain;
		this.username = username;
		this.password = password;
		this.auth = auth;

		this.fragment = new StringBuffer(fragment);
		// Deep-copies the schema with this operator as author and fills `schemaMap` for every
		// table-valued column, including nested ones.
		this.schema = cloneSchema(schema);
		this.fragParams = fragParams.copy();
		
		super.resetInputOutputColumns();
	}
	
	private N2N(ExtractProgram owner, N2N orig)
	{
		super(owner, N2N, null);
		operands = new IExtractOperator[0];

		this.fragment = new StringBuffer(orig.fragment.toString());

		this.physicalStoreName = orig.physicalStoreName;
		this.server = orig.server;
		this.domain = orig.domain;
		this.username = orig.username;
		this.password = orig.password;
		this.auth = orig.auth;

		this.schema = cloneSchema(orig.schema);
		this.fragParams = orig.fragParams.copy();
		
		super.resetInputOutputColumns();
	}

	/**
	 * Keeps a parameter when any of its users, or failing that any secondary user, is an operator
	 * in the subtree. With params (p, q), where only an operator inside the subtree uses q, the
	 * result is [q]. The labelled continue skips the secondary scan once a primary match is found.
	 */
	private static List revealParams(IExtractOperator root)
	{
		// find the parameters this piece hits
		ExecutionUnit eu = root.getExecutionUnit();
		Set operators = new HashSet(getOperators(root, new ArrayList(10)));
		Schema params = eu.getParams();
		List fragmentParams = new ArrayList();
		int size = params.size();
		nextParam:
		for (int i=0; i<size; i++)
		{
			Column param = params.getColumn(i);
			for (Iterator users = param.getUsers().iterator(); users.hasNext();)
			{
				IColumnUser user = (IColumnUser)users.next();
				if (operators.contains(user))
				{
					fragmentParams.add(param);
					continue nextParam;
				}
			}

			for (Iterator users = param.getSecUsers().iterator(); users.hasNext();)
			{
				IColumnUser user = (IColumnUser)users.next();
				if (operators.contains(user))
				{
					fragmentParams.add(param);
					break;
				}
			}
		}
		return fragmentParams;
	}

	/**
	 * Collects the subtree in preorder, root first. The caller turns the list into a `HashSet` for
	 * membership tests.
	 */
	private static List getOperators(IExtractOperator op, List operators)
	{
		operators.add(op);

		int size = op.getNumOperands();
		for (int i = 0; i < size; i++)
			getOperators(op.getOperand(i), operators);

		return operators;
	}

	
	// Cache the schemas of the table-valued columns of the given schema.
	private void cacheSchema(Schema schema)
	{
		List tableColumns = schema.getTableColumns(true);
		Iterator cols = tableColumns.iterator();
		while (cols.hasNext())
		{
			Column table = (Column)cols.next();
			schemaMap.put(table, table.getSchema());
		}
	}
	
	// The columns we use are the fragment parameters
	@Override
	public Set getColumnUses(Set results)
	{
		// Only fragment parameters are reported, and the base-class uses are not added.
		results.addAll( fragParams.getAllColumns(false) );

		return results;
	}

	// schemas for table valued Columns are caches in the op map
	// this removes the need for a separate collection and its walk
	private Schema cloneSchema(Schema orig)
	{
		// Recurses into nested table schemas. Those recursive calls add their own entries to
		// `schemaMap`, so every level of nesting is cached.
		Schema copy = orig.deepCopy(this);	// copy is defined by us

		int size = orig.size();
		for (int i=0; i<size; i++)
		{
			Column origCol = orig.getColumn(i);
			// Map stuff only for Table Valued Columns
			if (origCol.isTableValued())
				schemaMap.put(copy.getColumn(i), cloneSchema(origCol.getSchema()));
		}
		
		return copy;
	}
	
	public Schema getParams()
	{
		return fragParams;
	}
	
	private void addParam(Column c)
	{
		// Registers this operator as a user of the new parameter, so it shows up in that column's
		// user list.
		fragParams.add(c);
		c.addUser(this);
	}

	@Override
	public Object clone(ExtractProgram program,Map mapping)
	{
		// The mapping is ignored, because the copy takes its own cloned schema and parameters.
		return new N2N(program, this);
	}

	public String getFragment()
	{
		return fragment.toString();
	}
	
	public void absorbSelect(Select select)
	{
		//check parameters
		Set columnUses = select.getColumnUses();
		Iterator cols = columnUses.iterator();
		while (cols.hasNext())
		{
			Column column = (Column)cols.next();
			// Only columns authored by an `ExecutionUnit` that are not already parameters get
			// added, so no parameter is added twice.
			if (column.getAuthor() instanceof ExecutionUnit && !fragParams.contains(column, false))
				addParam(column);
		}

		FastSerializer serializer = new FastSerializer();
		// Serialized after the parameters are extended, so the select's references resolve against
		// the full parameter schema.
		N2NSerializer.opSelect(serializer, select, fragParams);
		String serializedSelect = serializer.toString();

		// The serialized select is inserted twelve characters before the end of the buffer, not
		// appended.
		fragment.insert(fragment.length()-12, serializedSelect);
	}
	
	@Override
	public Schema getSchema(Column column)
	{
		// A cached table schema takes precedence over the base-class lookup.
		Schema schm = (Schema) schemaMap.get(column);
		if (schm != null)
			return schm;

		return super.getSchema(column);
	}

	//--------------------------------------------------------------------

	@Override
	public Schema getTargetSchema()
	{
		return schema;
	}

	
	//--------------------------------------------------------------------

	/**
	 * Report the columns we author.
	 *
	 * @return the columns
	 */

	@Override
	public ArraySet getAuthoredColumns()
	{
		return super.getAuthoredColumns((ArraySet) schema.getAllColumnsAsSet(true));
	}

	//-------------------------------------------------------------------

	/**
	 * Get the descriptive name of this operator.
	 * @return the local name
	 */

	@Override
	public String name()
	{
		return "N2N";
	}

	//-------------------------------------------------------------------

	/**
	 * XML serialize this node
	 */

	@Override
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement(name());
		
		serializer.addAttribute("id", getId());

		serializer.addAttribute("physicalStore", physicalStoreName.getQualifiedName());
		// Each connection setting is written only when non-null, and `auth` is never written.
		if (server != null)
			serializer.addAttribute("server", server);
		if (domain != null)
			serializer.addAttribute("domain", domain);
		if (username != null)
			serializer.addAttribute("username", username);
		if (password != null)
			serializer.addAttribute("password", password);

		serializeIOColumns(serializer);
		serializeEdges(serializer);

		// The `Param` element is emitted only when the fragment has parameters, and a
		// serialization failure is recorded as a marker attribute.
		if (!fragParams.empty())
		{
			serializer.startElement("Param");
			try 
			{
				fragParams.xmlSerialize(serializer);
			} 
			catch (Exception e)
			{
				serializer.addAttribute("EU PARAM SCHEMA IS", "BOGUS!");
			}
			serializer.endElement();
		}

		try {
			getRootSchema().xmlSerialize(serializer);
		} catch (Exception e) {
			serializer.addAttribute("MY SCHEMA IS", "BOGUS!");
		}
		
		// The fragment text goes last, as CDATA, inside the operator element.
		serializer.addCDATA(fragment.toString() );
		
		serializer.endElement();
	}

	//-------------------------------------------------------------------

}
