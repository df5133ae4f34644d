package com.prilelin.shredder;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sql.SQLTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The binding store holds the binding stacks used during parsing.  
 * When parsing begins, the binding stacks are empty, containing no 
 * rows.  When an element is opened, if that element causes writes to 
 * a table, the table args are "bound" by pushing a row with those
 * args onto the stack of the appropriate table.  When an element 
 * closes, the binding stack for the appropriate table(s) pops off
 * the row that was pushed when the element started.  During parsing,
 * all contiguous "chains" of open elements find their foreign key
 * args in each of the stacks that represent their parent ancestor
 * elements.  When the binding arg is at the "top" of the stack,
 * it represents the foreign key to the parents directly open above it.
 * The binding stacks allow the shredder to keep the state of each 
 * "current" element in the context of the current parse.
 */
final class BindingStore
{
	/**
	 * Binding stacks keyed by table name; each table gets at most one stack.
	 */
	Map tables;
	
	public BindingStore()
	{		
		this.tables = new HashMap();
	}
	
	/**
	 * Idempotent: a second table with a name already present keeps the existing stack and ignores
	 * the new table.
	 */
	public void createBindingStack(SQLTable table)
	{
		String name = table.getName();
		BindingStack s = (BindingStack)this.tables.get(name);
		if (s == null)
		{
			s = new BindingStack(table);
			this.tables.put(name, s);
		}
	}
	
	/**
	 * Returns null for a name that createBindingStack never registered.
	 */
	public BindingStack getBindingStack(String tableName)
	{
		return (BindingStack)this.tables.get(tableName);
	}
	
	/**
	 * HashMap order is unspecified, so stacks open in no fixed table order.
	 */
	public void open(ITupleWriter writer) throws LocalizedException
	{
		Iterator it = this.tables.values().iterator();
		while (it.hasNext())
		{
			BindingStack stack = (BindingStack)it.next();
			stack.open(writer);
		}
	}
	
	public void close() throws LocalizedException
	{
		Iterator it = this.tables.values().iterator();
		while (it.hasNext())
		{
			BindingStack stack = (BindingStack)it.next();
			stack.close();
		}
	}
	
	/**
	 * Sums the per-stack counts across every table in the store.
	 */
	public int getTuplesWritten()
	{
		int written = 0;
		Iterator it = this.tables.values().iterator();
		while (it.hasNext())
			written += ((BindingStack)it.next()).getTuplesWritten();
		return written;
	}
	
	public int getTuplesPending()
	{
		int pending = 0;
		Iterator it = this.tables.values().iterator();
		while (it.hasNext())
			pending += ((BindingStack)it.next()).getTuplesPending();
		return pending;
	}
	
	public String toString()
	{
		String result = "<store>\n";
		Iterator it = this.tables.values().iterator();
		while (it.hasNext())
			result += ((BindingStack)it.next()).toString();
		result += "</store>\n";
		return result;
	}
}
