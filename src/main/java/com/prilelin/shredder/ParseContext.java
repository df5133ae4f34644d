package com.prilelin.shredder;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.mapping.XML_RDB_InfoRow;
import com.prilelin.metadata.mapping.XML_RDB_JoinRow;
import com.prilelin.sql.SQLColumn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parse context constructs on-demand a tree representing the "context"
 * in which the current element is being parsed.  Technically speaking,
 * the context is the element name and the "loc" string of the definition:
 * that is, two descriptors are sufficient to fully describe the context
 * of an element being parsed.  It is the context that dictates which
 * RDB entities must be written, and how.
 */

final class ParseContext
{
	static final int TRUE = 1;
	static final int FALSE = -1;
	static final int UNKNOWN = 0;
	
	private Shredder shredder;
	private ParseContext parent;
	private String inContext;
	private String elementName;
	private String tableName;

	private BindingSet keyBindings;
	private boolean inline;
	private Map batchKeyBindings;
	
	private boolean compiled;
	private boolean isOpen;
	private BindingStack[] openTables;
	private BindingData[] bindingDatas;
	
	private HashMap tableBindings;
	private HashMap elementChildren;
	private HashMap attributeChildren;
	private ParseContext textChild;
	private ValueData ordRule, dataRule;
	
	/**
	 * Root context: empty context and element name, no keys of its own. Each batch key column gets
	 * its own Binding. A null set leaves batchKeyBindings null, so open() binds no batch values.
	 */
	public ParseContext(Shredder shredder, Set batchKeyColumns)
	{
		this.compiled = false;
		this.isOpen = false;
		this.openTables = null;
		this.bindingDatas = null;
		
		this.tableBindings = new HashMap();
		this.elementChildren = new HashMap();
		this.attributeChildren = new HashMap();
		this.textChild = null;
		this.ordRule = null;
		this.dataRule = null;
		
		this.shredder = shredder;
		this.parent = null;
		this.inContext = "";
		this.elementName = "";
		this.tableName = "";
		this.keyBindings = new BindingSet(0);
		this.inline = false;
		
		if (batchKeyColumns != null)
		{
			this.batchKeyBindings = new HashMap();
			Iterator it = batchKeyColumns.iterator();
			while (it.hasNext())
			{
				String column = (String)it.next();
				Binding binding = new Binding();
				this.batchKeyBindings.put(column, binding);
			}
		}
	}
	
	/**
	 * Used only by adopt(), which must fill in shredder, parent, names and keyBindings. compiled
	 * stays false, so the adoptee compiles its own rules on first open.
	 */
	protected ParseContext()
	{
		this.compiled = false;
		this.isOpen = false;
		this.openTables = null;
		this.bindingDatas = null;
		
		this.tableBindings = new HashMap();
		this.elementChildren = new HashMap();
		this.attributeChildren = new HashMap();
		this.textChild = null;
		this.ordRule = null;
		this.dataRule = null;
	}
		
	/**
	 * Connector for an element with no join rule. It takes on the parent's context, name, table
	 * and keys, so its children resolve as if they sat directly under the parent. Because compile
	 * never runs, openTables and bindingDatas stay null, and open, close and writeBindings touch
	 * no stack.
	 */
	protected ParseContext(Shredder shredder, ParseContext parent)
	{
		this.compiled = false;
		this.isOpen = false;
		this.openTables = null;
		this.bindingDatas = null;
		
		this.tableBindings = new HashMap();
		this.elementChildren = new HashMap();
		this.attributeChildren = new HashMap();
		this.textChild = null;
		this.ordRule = null;
		this.dataRule = null;
		
		this.shredder = shredder;
		this.parent = parent;
		this.inContext = parent.inContext;
		this.elementName = parent.elementName;
		this.tableName = parent.tableName;		
		this.keyBindings = parent.keyBindings;
		this.inline = true;
		this.batchKeyBindings = null;
		
		// Set the compiled flag so this context won't compile (it's given
		// the compiled children and rules of the parent instead)
		this.compiled = true;
		this.openTables = null;
		this.bindingDatas = null;
		
		Iterator it = parent.elementChildren.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			// Children are re-parented onto this connector, so their endElement returns here
			// rather than to the original parent.
			this.elementChildren.put(entry.getKey(), adopt((ParseContext)entry.getValue()));
		}
		
		it = parent.attributeChildren.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			this.attributeChildren.put(entry.getKey(), adopt((ParseContext)entry.getValue()));
		}
		
		if (parent.textChild != null)
			this.textChild = adopt(parent.textChild);
		
		this.ordRule = parent.ordRule;
		this.dataRule = parent.dataRule;
	}
	
	/**
	 * Returns a "dumb" connector context linking this context to the
	 * specified child with no intermediate table joins or binds.  
	 * @param child
	 * @return
	 */
	protected ParseContext adopt(ParseContext child)
	{
		// The adoptee keeps the child's context and element name, so compile() fetches the same
		// join rows the child would. Its parent is this context, not the child's parent.
		ParseContext adoptee = new ParseContext();
		adoptee.shredder = this.shredder;
		adoptee.parent = this;
		adoptee.inContext = child.inContext;
		adoptee.elementName = child.elementName;
		adoptee.tableName = child.tableName;
		adoptee.keyBindings = child.keyBindings;
		adoptee.inline = child.inline;
		adoptee.tableBindings.putAll(child.tableBindings);
		return adoptee;
	}
	
	protected ParseContext(Shredder shredder, ParseContext parent,
		XML_RDB_JoinRow rule, boolean inline)
	throws LocalizedException
	{
		this.compiled = false;
		this.isOpen = false;
		this.openTables = null;
		this.bindingDatas = null;
		
		this.tableBindings = new HashMap();
		this.elementChildren = new HashMap();
		this.attributeChildren = new HashMap();
		this.textChild = null;
		this.ordRule = null;
		this.dataRule = null;
		
		this.shredder = shredder;
		this.parent = parent;
		this.inContext = rule.getOutContext();
		this.elementName = rule.getChildName();
		this.tableName = rule.getTable().getName();
		this.inline = inline;
		this.batchKeyBindings = null;

		// Inline children share the parent's table row. Otherwise the child gets its own row whose
		// keys merge the parent and child key columns.
		if (inline)
		{
			/*
			 * Keys are mapped in the child table to the corresponding parent
			 * table keys in the context of the current (child) element.  The
			 * key bindings are set from the two forms parent table key columns
			 * mapped into this table - the "from" bindings being those inherited
			 * from the parent element's parent (i.e., the current value on the
			 * parent's table stack), and the "to" bindings being the current
			 * binding of the parent element (i.e., the top row on the parent
			 * element's table stack).  The BindingSet may substract keys if a
			 * column known at the parent is mapped to one that is not known at
			 * the parent - this allows the system to avoid binding redundant
			 * values that are unnecessary to write.
			 */
			
			this.keyBindings = new BindingSet(rule.getChildKey(), rule.getParentKey(),
				parent.keyBindings, parent.batchKeyBindings);
			
			/**
			 * This bind call should really have the same semantics of calling
			 * a 'minimal extendTableBinding()'.  extendTableBinding is to be
			 * known to allocate all keys and add in the redundant key columns 
			 * for error checking.
			 */
			List newKeys = BindingSet.subtractKeys(rule.getChildKey(), rule.getParentKey());
			BindingSet newBindings = new BindingSet(newKeys, rule.getChildKey(), this.keyBindings, null);
			extendTableBindings(rule.getTable().getName(), newKeys, newBindings);
		}
		else
		{
			List mergedKeys = BindingSet.mergeKeys(rule.getParentKey(), rule.getChildKey());
			BindingSet mergedBindings = new BindingSet(mergedKeys, rule.getParentKey(),
				parent.keyBindings, parent.batchKeyBindings);
			
			this.keyBindings = new BindingSet(rule.getChildKey(), mergedKeys,
				mergedBindings, null);
			
			extendTableBindings(rule.getTable().getName(), mergedKeys, mergedBindings);
		}
	}
	
	public String getInContext()
	{
		return this.inContext;
	}
	
	public String getElementName()
	{
		return this.elementName;
	}
	
	/**
	 * Compile runs lazily on first open.
	 */
	public void open(Map batchKeyColumnValues)
		throws LocalizedException
	{
		this.compile();
		
		// Clear the keys for this context
		if (this.parent == null)
			clearBindings();
		
		this.isOpen = true;
		
		// Bind the keys for this element
		this.keyBindings.ref();
					
		// If there are batch key columns and their values are specified,
		// bind them to the value specified
		if (this.batchKeyBindings != null && batchKeyColumnValues != null)
		{
			Iterator it = this.batchKeyBindings.keySet().iterator();
			while (it.hasNext())
			{
				String name = (String)it.next();
				Binding binding = (Binding)this.batchKeyBindings.get(name);
				binding.ref();
				// A batch column with no entry in the map is bound to null.
				binding.bind((String)batchKeyColumnValues.get(name));
			}
		}
		
		if (this.openTables != null)
			for (int i=0; i < this.openTables.length; i++)
				this.openTables[i].openRow();
	}
	
	/**
	 * Mirrors open(): keys are dereferenced, then each stack pops the row that open() pushed.
	 */
	public void close() throws LocalizedException
	{
		this.keyBindings.deref();

		if (this.batchKeyBindings != null)
		{
			Iterator it = this.batchKeyBindings.keySet().iterator();
			while (it.hasNext())
			{
				String name = (String)it.next();
				Binding binding = (Binding)this.batchKeyBindings.get(name);
				binding.deref();
			}
		}
		
		if (this.openTables != null)
			for (int i=0; i < this.openTables.length; i++)
				this.openTables[i].closeRow();
		
		this.isOpen = false;
	}
	
	private void clearBindings()
	{
		if (this.isOpen)
			return;
		
		this.keyBindings.clear();
		
		if (this.batchKeyBindings != null)
		{
			Iterator it = this.batchKeyBindings.values().iterator();
			while (it.hasNext())
			{
				Binding binding = (Binding)it.next();
				binding.clear();
			}
		}

		if (this.elementChildren != null)
		{
			Iterator it = this.elementChildren.values().iterator();
			while (it.hasNext())
				((ParseContext)it.next()).clearBindings();
		}

		if (this.attributeChildren != null)
		{
			Iterator it = this.attributeChildren.values().iterator();
			while (it.hasNext())
				((ParseContext)it.next()).clearBindings();
		}
		
		if (this.textChild != null)
			this.textChild.clearBindings();
	}
	
	private void writeBindings()
		throws LocalizedException
	{
		if (this.bindingDatas != null)
			for (int i=0; i < this.bindingDatas.length; i++)
				this.bindingDatas[i].write();
	}
	
	public ParseContext startElement(long ord, String name) 
		throws LocalizedException
	{
		// Children are looked up by element name only; the rule set was fixed by compile().
		ParseContext subContext = (ParseContext)this.elementChildren.get(name);
		if (subContext == null)
		{
			if (!this.shredder.isStrictParsing())
			{
				warn("missing element join rule: " + name);
				// The connector is cached, so later elements with the same name reuse it and warn
				// only once.
				subContext = new ParseContext(this.shredder, this);
				this.elementChildren.put(name, subContext);
			}
			else
				error("missing element join rule: " + name);
		}
			
		// Order matters: open pushes rows, writeBindings fills key columns, then the ordinal goes
		// into the new row.
		subContext.open(null);
		subContext.writeBindings();
		subContext.writeOrdinal(ord);
		return subContext;
	}
	
	public ParseContext endElement()
		throws LocalizedException
	{
		close();
		return this.parent;
	}
	
	public void writeAttribute(String name, String value)
		throws LocalizedException
	{
		// Attributes have no children, so each one is opened, written and closed at once. A
		// non-strict connector here is not cached, so the warning repeats.
		ParseContext ac = (ParseContext)this.attributeChildren.get(name);
		if (ac == null)
		{
			if (!this.shredder.isStrictParsing())
			{
				warn("missing attribute join rule " + name);
				ac = new ParseContext(this.shredder, this);
			}
			else
				error("missing attribute join rule " + name);
		}

		ac.open(null);
		ac.writeBindings();
		ac.writeData(value);
		ac.close();
	}
	
	public boolean acceptsText()
	{
		return this.textChild != null;
	}
	
	public void writeText(long ord, String value)
		throws LocalizedException
	{
		// Text in a context without a #PCDATA rule is dropped silently.
		if (this.textChild != null)
		{
			this.textChild.open(null);
			this.textChild.writeBindings();
			this.textChild.writeOrdinal(ord);
			this.textChild.writeData(value);
			this.textChild.close();
		}
	}
	
	private void writeOrdinal(long ord)
		throws LocalizedException
	{
		if (this.ordRule != null)
			this.ordRule.write(Long.toString(ord));
	}

	private void writeData(String value)
		throws LocalizedException
	{
		if (this.dataRule != null)
			this.dataRule.write(value);
	}

	private void warn(String message)
	{
		if (this.shredder.getTrace() != null)
		{
			this.shredder.getTrace().trace("(" +
				this.inContext + "/" +
				this.elementName + ") " + message);
		}
	}

	private void error(String message)
		throws LocalizedException
	{
		throw new LocalizedException(
			"shredder.context.error",
			this.inContext,
			this.elementName,
			message);
	}
	
	/**
	 * Runs once per context. compiled is set only at the end, so an error partway through leaves
	 * the context uncompiled.
	 */
	private void compile() 
		throws LocalizedException
	{
		if (this.compiled)
			return;

		Iterator it = this.shredder.getMap().getJoinRows(
			this.inContext,
			this.elementName,
			null, null, null);
		
		/****************************************************
		Pass 1 (singular arity)
		
		Add singular arity rules from the parent; the keys
		need to be added before any further rules are added
		*****************************************************/
		
		while (it.hasNext())
		{
			XML_RDB_JoinRow childRule = (XML_RDB_JoinRow)it.next();
			if (childRule.getArity() != "singular")
				continue;

			extendTableBindings(childRule.getTable().getName(),
				childRule.getParentKey(), this.keyBindings);

			addChildContext(childRule, true);
		}
			
		/****************************************************
		Pass 2 (optional arity)
		
		Add optional arity rules from the parent; the keys
		need to be added ONLY if the singular pass hit that
		table
		*****************************************************/
		
		it = this.shredder.getMap().getJoinRows(
			this.inContext,
			this.elementName,
			null, null, null);

		while (it.hasNext())
		{
			boolean inlineChild = false;
			XML_RDB_JoinRow childRule = (XML_RDB_JoinRow)it.next();
			if (childRule.getArity() != "optional")
				continue;
			
			// Determine whether or not this joins table can be adopted
			if (this.tableBindings.containsKey(childRule.getTable().getName()))
			{
				inlineChild = true;
				extendTableBindings(childRule.getTable().getName(),
					childRule.getParentKey(), this.keyBindings);
			}
			
			addChildContext(childRule, inlineChild);
		}

		/****************************************************
		Pass 3 (multiple arity)
		
		Add multiple arity rules from the parent
		*****************************************************/

		it = this.shredder.getMap().getJoinRows(
			this.inContext,
			this.elementName,
			null, null, null);
		
		while (it.hasNext())
		{
			XML_RDB_JoinRow childRule = (XML_RDB_JoinRow)it.next();
			if (childRule.getArity() != "multiple")
				continue;
			
			// Multiple-arity children are never inline; each gets rows of its own.
			addChildContext(childRule, false);
		}
		
		/***************************************************
		Add ordinal and other data information columns
		****************************************************/
		
		XML_RDB_InfoRow ordInfoRule = this.shredder.getMap().getInfoRow(
			"ordinal", this.inContext, this.elementName);
		if (ordInfoRule != null)
		{
			extendTableBindings(ordInfoRule.getTable().getName(),
				ordInfoRule.getElementKey(), this.keyBindings);
			this.ordRule = new ValueData(ordInfoRule.getTable().getName(),
				ordInfoRule.getValueColumn());
		}

		XML_RDB_InfoRow dataInfoRule = this.shredder.getMap().getInfoRow(
			"data", this.inContext, this.elementName);
		if (dataInfoRule != null)
		{
			extendTableBindings(dataInfoRule.getTable().getName(),
				dataInfoRule.getElementKey(), this.keyBindings);
			this.dataRule = new ValueData(dataInfoRule.getTable().getName(),
				dataInfoRule.getValueColumn());
		}
		
		/**********************************************
		Open tables identified in pass 1...and not
		the table of the current element...if the element
		can share the "adoptable" table with a parent's
		table
		***********************************************/
		
		if (this.inline && this.tableBindings.containsKey(this.tableName))
		{
			this.openTables = new BindingStack[this.tableBindings.keySet().size() - 1];
			int i=0;
			Iterator it1 = this.tableBindings.keySet().iterator();
			while (it1.hasNext())
			{
				String name = (String)it1.next();
				if (!name.equals(this.tableName))
				{
					this.openTables[i++] =
						this.shredder.getStore().getBindingStack(name);
				}
			}
		}
		else
		{
			this.openTables = new BindingStack[this.tableBindings.keySet().size()];
			int i=0;
			Iterator it1 = this.tableBindings.keySet().iterator();
			while (it1.hasNext())
			{
				String name = (String)it1.next();
				this.openTables[i++] =
					this.shredder.getStore().getBindingStack(name);
			}
		}
		
		// bindingDatas keeps every table, including the shared one, so keys still get written into
		// the parent's row.
		this.bindingDatas = new BindingData[this.tableBindings.values().size()];
		int i=0;
		Iterator it1 = this.tableBindings.values().iterator();
		while (it1.hasNext())
			this.bindingDatas[i++] = (BindingData)it1.next();		
		
		this.compiled = true;
	}
	
	/**
	 * This method adds the bindings for an arbitrary table (join)
	 * pass through into the table.
	 * @param bindingTableName
	 * @param keys
	 * @param bindings
	 * @throws LocalizedException
	 */
	private void extendTableBindings(String bindingTableName,
		List keys, BindingSet bindings)
		throws LocalizedException
	{
		// The first binding for a table wins. Later bindings must reuse the same Binding object
		// for any key column they share, or parsing fails.
		BindingData bd = (BindingData)this.tableBindings.get(bindingTableName);
		if (bd == null)
			this.tableBindings.put(bindingTableName, new BindingData(
				bindingTableName, keys, bindings));
		else
		{
			if (!bd.checkBindings(keys, bindings))
			{
				StringBuffer details = new StringBuffer();
				details.append("inline binding mismatch in table ");
				details.append(bindingTableName);
				details.append(" new keys (");
				Iterator it = keys.iterator();
				while (it.hasNext())
				{
					details.append(((SQLColumn)it.next()).getName());
					details.append(" ");
				}
				details.append(")");

				details.append(" new bindings " + bindings);
				details.append(" old bindings " + bd.bindings);
				
				error(details.toString());
			}
		}
	}
	
	private void addChildContext(XML_RDB_JoinRow rule, boolean inline)
		throws LocalizedException
	{
		ParseContext childContext = new ParseContext(
			this.shredder, this, rule, inline);
		
		if (rule.getChildRelation().equals("element"))
		{
			if (rule.getChildName().equals("#PCDATA"))
			{
				// At most one #PCDATA rule is allowed per context. A repeated element or attribute
				// name silently replaces the earlier child.
				if (this.textChild != null)
					error("multiple text rules in context");
				this.textChild = childContext;
			}
			else
				this.elementChildren.put(rule.getChildName(), childContext);
		}
		else
			this.attributeChildren.put(rule.getChildName(), childContext);
	}
	
	private class BindingData
	{
		BindingStack stack;
		int[] keys;
		BindingSet bindings;
		
		BindingData(String tableName, List keyCols, BindingSet bindings)
		{
			this.stack = shredder.getStore().getBindingStack(tableName);
			this.keys = this.stack.getColumns(keyCols);
			this.bindings = bindings;
		}
		
		void write() throws LocalizedException
		{
			this.stack.write(this.keys, this.bindings);
		}
		
		/**
		 * newBindings is indexed in parallel with newKeyCols. Example: new column 3 at i=0 matches
		 * old column 3 at j=2 only if getBinding(0) and getBinding(2) are the same object.
		 */
		boolean checkBindings(List newKeyCols, BindingSet newBindings)
		{
			int[] newKeys = this.stack.getColumns(newKeyCols);
			for (int i=0; i < newKeys.length; i++)
				for (int j=0; j < this.keys.length; j++)
					if (newKeys[i] == this.keys[j] &&
						newBindings.getBinding(i) != this.bindings.getBinding(j))
						return false;
				
			return true;
		}
	}
	
	private class ValueData
	{
		BindingStack stack = null;
		int column = -1;
		
		/**
		 * The column index is resolved once, when the rule is compiled, and reused for every
		 * write.
		 */
		ValueData(String tableName, SQLColumn valueColumn)
		{
			this.stack = shredder.getStore().getBindingStack(tableName);
			this.column = this.stack.getColumn(valueColumn);
		}
		
		void write(String value) throws LocalizedException
		{
			this.stack.write(this.column, value);
		}
	}
}
