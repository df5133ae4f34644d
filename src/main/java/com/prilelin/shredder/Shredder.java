package com.prilelin.shredder;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.util.Map;
import java.util.Set;

/**
 * The shredder handles the parsing of an XML document using the described
 * XML mapping (i.e., XMLSchema).  The actual parsing process is guided by
 * the ParseContext which represents the current "slate" and "scope" of the
 * parse.  The BindingStore is the RDB side of the equation, representing
 * the gathered "primary and foreign" keys the elements being parsed imply
 * through their nesting.  All of the binding stacks are initially empty
 * (there is no relevant key information for the BAM domain yet) and are
 * filled in as elements are opened.
 */
public class Shredder
{
	protected ITupleWriter m_writer;
	protected XML_RDB_Map m_schemaMap;
	protected BindingStore m_store;
	protected ParseContext m_rootContext;
	protected Set m_batchKeyColumns;
	protected boolean m_strictParsing;
	protected long m_iidStartingAt;
	protected boolean m_trimText;
	
	protected ParseContext m_context;
	protected boolean m_isCancelled;
	protected int m_parseLevel;
	protected long m_iidCounter;
	protected ShredderTrace m_trace;
	
	protected Shredder(XML_RDB_Map map, Set batchKeyColumns)
		throws LocalizedException
	{
		this.m_store = null;
		this.m_rootContext = null;
		this.m_batchKeyColumns = null;
		this.m_strictParsing = false;
		this.m_iidStartingAt = 0;
		this.m_trimText = false;
		this.m_context = null;
		this.m_isCancelled = false;
		this.m_parseLevel = -1;
		this.m_iidCounter = 0;
		this.m_trace = null;
		
		m_schemaMap = map;
		m_batchKeyColumns = batchKeyColumns;
		init();
	}

	/**
	 * Binding stacks exist for every SQL table of the map before any context compiles, because
	 * BindingData and ValueData fetch them from the store.
	 */
	protected void init() throws LocalizedException
	{	
		// First, create the binding stores to allow the root context of the
		// parse tree to be created (which will reference them from the root
		// node arg definitions)
		m_store = new BindingStore();
		String[][] tableNames = m_schemaMap.getSQLMetadata().getTables(
			null, null, SQLTableBase.Type.TABLE);
		for (int i=0; i < tableNames.length; i++)
		{
			SQLTable table =
				m_schemaMap.getSQLMetadata().getTableInfo(tableNames[i]);
			m_store.createBindingStack(table);
		}
		
		m_rootContext = new ParseContext(this, m_batchKeyColumns);		
	}
	
	public void cancel()
	{
		m_isCancelled = true;
		m_writer.cancel();
	}
	
	public void open(ITupleWriter writer, Map batchKeyColumnValues)
		throws Exception
	{
		m_writer = writer;
		m_parseLevel = -1;
		// The counter restarts every session and is incremented before use. With a start of 0, the
		// first element gets ordinal 1.
		m_iidCounter = m_iidStartingAt;
		// The writer is opened before the stacks that write to it; the root context opens last,
		// once its stacks are ready.
		m_writer.open();
		m_store.open(m_writer);
		m_context = m_rootContext;
		m_rootContext.open(batchKeyColumnValues);
	}

	public void close()
		throws Exception
	{
		// The root context closes first, writing its rows while the stacks and the writer are still
		// open; the stacks then close while the writer is still open.
		m_rootContext.close();
		m_store.close();
		m_writer.close();
	}
	
	protected void startElement(String name)
		throws LocalizedException
	{
		m_parseLevel++;

		if (m_context == null)
			throw new LocalizedException("shredder.context.missing");
		m_iidCounter++;
		m_context = m_context.startElement(m_iidCounter, name);
	}	

	protected void addAttribute(String name, String value)
		throws LocalizedException
	{
		m_context.writeAttribute(name, value);
	}

	protected void endElement()
		throws LocalizedException
	{
		m_parseLevel--;

		if (m_context == null)
			throw new LocalizedException("shredder.context.missing");
		m_context = m_context.endElement();
	}
	
	protected void addText(String text)
		throws LocalizedException
	{
		if (m_context == null)
			throw new LocalizedException("shredder.context.missing");
		// The counter advances even for text that is dropped. With element 1, ignored text 2, the
		// next element gets 3.
		m_iidCounter++;
		
		if (!m_context.acceptsText())
			return;
		
		// Trimming only applies to text the context accepts.
		if (m_trimText)
			text = text.trim();
		
		m_context.writeText(m_iidCounter, text);
	}
	
	public boolean isStrictParsing()
	{
		return this.m_strictParsing;
	}
	
	public void setStrictParsing(boolean strict)
	{
		this.m_strictParsing = strict;
	}

	public long getIIDStartingAt()
	{
		return this.m_iidStartingAt;
	}
	
	public void setIIDStartingAt(long start)
	{
		this.m_iidStartingAt = start;
	}
	
	public boolean getTrimText()
	{
		return this.m_trimText;
	}
	
	public void setTrimText(boolean trim)
	{
		this.m_trimText = trim;
	}
	
	/**
	 * Sets the same starting value as setIIDStartingAt; it takes effect at the next open().
	 */
	public void setNodeCounterStart(int start)
	{
		m_iidStartingAt = start;
	}
	
	public XML_RDB_Map getMap()
	{
		return this.m_schemaMap;
	}
	
	public BindingStore getStore()
	{
		return this.m_store;
	}
	
	public ShredderTrace getTrace()
	{
		return this.m_trace;
	}
	
	public void setTrace(ShredderTrace trace)
	{
		this.m_trace = trace;
	}
}
