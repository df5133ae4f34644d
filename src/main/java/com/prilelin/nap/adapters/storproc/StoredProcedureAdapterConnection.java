/*
 * Runs database stored procedures for the adapter host and answers setup and metadata requests for
 * them. Setup parameters come from a shared XML configuration, read once at class load, under the
 * node for the configured database type, plus one extra parameter for the procedure name. To run a
 * query, the parsed query's root name is split on semicolons into parameter descriptors of the
 * form name\direction\sqlType\zeroBasedPosition. These descriptors size the JDBC call text and
 * seed a map of descriptors not yet handled. Inputs with values are bound, inputs without values
 * are set to SQL NULL, and requested and remaining out parameters are registered; the call then
 * runs and its inputs, result-set rows and output values are streamed to the host as nested
 * elements.
 */
package com.prilelin.nap.adapters.storproc;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringUtil;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.server.util.Util;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.AdapterConnectionBase;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.NAPMetadata;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.nap.query.PQElement;
import com.prilelin.nap.query.PQInput;
import com.prilelin.nap.query.ParsedQuery;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Responsible for execution of queries.
 */
public class StoredProcedureAdapterConnection extends AdapterConnectionBase implements IAdapterConnection {
	
	private static ParamDefinition[] m_paramDefs;

	private static final String EQUAL = "=";
	private static final String DATABASES = "Databases";
	private static final String SEP = "/";
	private static final String CONNECTION_PARAMETERS = "Connection Parameters";
	private static final String TYPE = "Type";
	private static final String DISPLAY = "Display";
	private static final String DEFAULT_VALUE = "Default Value";
	private static final boolean m_debug = true;
	/**
	 * Shared by every instance; it is loaded once in the static block below and afterwards only
	 * read, by getSetupParams.
	 */
	private static ConfigDB m_configDB = null;
	/**
	 * Maps the Type text of a configured connection parameter to its ParamDefinition type; a Type
	 * text missing from this map makes getSetupParams throw.
	 */
	private static Hashtable m_typesMap = null;
	
//	 configDB is a static resource - read it in exactly once
	static
	{
		// A ConfigDB failure is rethrown unchecked from the static initializer, so loading the
		// class fails and no instance can be created.
		String configFilename = Util.getConfigPath()+"/intsrvrconfig.xml";
		try{
			m_configDB = new ConfigDB(configFilename);
		}catch (LocalizedException e) {
			throw new RuntimeException(e.getMessage());
		}
		m_typesMap = new Hashtable();
		m_typesMap.put("Boolean", ParamDefinition.Type.BOOLEAN);
		m_typesMap.put("Integer", ParamDefinition.Type.INTEGER);
		m_typesMap.put("String", ParamDefinition.Type.STRING);
		m_typesMap.put("Masked", ParamDefinition.Type.MASKED);
		m_typesMap.put("FileName", ParamDefinition.Type.FILE_NAME);
		m_typesMap.put("FileContents", ParamDefinition.Type.FILE_CONTENTS);
	}

	/**
     * Creates a new adapter connection.
     * 
     * @param adapterHost called back by the connection to 
     * perform functions such as logging.
     * @param config configuration details.
     */
    public StoredProcedureAdapterConnection(IAdapterHost adapterHost, Map config) {
        super(adapterHost, config);
    }
    
    public ParamDefinition[] getSetupParams() throws LocalizedException
    {
    	// the config contains the name of the database type given "dbtype"
		Map map = getMap();
    	// The setup map must name the database type, because it selects which configuration
    	// subtree describes the connection parameters.
    	String dbtype = (String)map.get("dbtype");
    	if (dbtype == null)
    	{
    		String code = "nap.MissingSetupParam";
    		throw new LocalizedException("nap.MissingSetupParam", "dbtype");	
    	}    	
    	// For dbtype "mydb" this builds "Databases/mydb/Connection Parameters".
    	String path = DATABASES+SEP+dbtype+SEP+CONNECTION_PARAMETERS;
    	System.out.println("LOOKING FOR CONFIG NODE: "+path);
    	IConfigNode cn = m_configDB.getChildNode(path);
    	if (cn == null)
		{
	        throw new LocalizedException("nap.adapters.DefinitionError", "no node '"+path+"' found","StoredProcedure");
		}
    	IConfigNode[] nodes = cn.nodes();
    	// The array has one slot more than the configured nodes, for the procedure-name parameter
    	// added after the loop, so a type with no configured parameters still yields that single
    	// entry.
    	ParamDefinition[] params = new ParamDefinition[nodes.length+1];
    	for (int i=0;i<nodes.length;i++)
    	{
    		// name
    		IConfigNode node = nodes[i];
    		String name = node.getName();
    		
    		// type
    		String type = node.getChildEntry(TYPE).getValueAsString();
    		// Type text is matched exactly against the map keys, so "integer" in lower case is
    		// rejected.
    		ParamDefinition.Type pdtype = (ParamDefinition.Type)m_typesMap.get(type);
        	if (pdtype == null)
    		{
    	        throw new LocalizedException("nap.adapters.DefinitionError", "unknown parameter type: "+type);
    		}
        	
        	// display name
        	String displayName = node.getChildEntry(DISPLAY).getValueAsString();
        	
        	// default value
        	IConfigEntry defaultValueEntry = node.getChildEntry(DEFAULT_VALUE);
        	String defaultValue = null;
        	// Default Value is optional; without it the parameter's default stays null.
        	if (defaultValueEntry != null)
        	{
	        	defaultValue = defaultValueEntry.getValueAsString();
        	}
        	params[i] = new ParamDefinition(name,pdtype,new String[0],defaultValue,displayName);
    	}
    	
    	// add a param for the stored procedure name before returning
    	params[params.length-1] = new ParamDefinition("procname", ParamDefinition.Type.STRING,new String[0],null,"Name of Stored Procedure");
        return params;
    }

    /**
     * Calls the stored procedure named by the "procname" property 
     * and writes its inputs and outputs to the adapter host.
     */
    public void runQuery() throws Exception {	
    	// Both are declared outside the try so the catch block can close whichever of them was
    	// opened.
    	Connection con = null;
    	CallableStatement sproc = null;
    	try
    	{	    	
	    	ParsedQuery pq = getParsedQuery();
	    	// The procedure name comes from the query properties, not from the setup map.
	    	String procName = pq.getProperty("procname");
	    	IAdapterHost host = this.getAdapterHost();
			StringBuffer sb = new StringBuffer();
	    	sb.append("{call ");
			sb.append(procName);
			sb.append("(");
			HashMap hm = new HashMap();
			// Fills hm with one entry per descriptor in the root name and returns the count; each
			// descriptor gets one placeholder whatever its direction, so "a\in\4\0;b\out\12\1"
			// gives "{call proc(?,?)}".
			int columnCount = parseColumnData(pq,hm);				
			for (int i=0;i<columnCount;i++)
			{	
				sb.append("?");
				if (i < columnCount-1)
				{
					sb.append(",");	
				}
			}
	   		sb.append(")}");
			
			System.out.println("SQL: "+sb.toString());
			String dbtype = (String)this.getMap().get("dbtype");
			con = MetadataGenerator.getConnection(pq.getPSDSData(),dbtype);
			// The procedure name is pasted verbatim into the call text, so it is checked against
			// allowed name characters before the statement is prepared; a failing name closes the
			// connection and aborts.
			if (!isProcedureName(procName, con.getMetaData()))
			{
				con.close();
				throw new Exception("invalid procedure name: "+procName);
			}
			sproc = con.prepareCall(sb.toString());		
			// Binds each input that has a value; inputs whose value is null stay in hm so the next
			// step can set them to SQL NULL.
			for (int i=0;i<pq.root.inputs.size();i++)
			{
				PQInput input = (PQInput)pq.root.inputs.get(i);
				handleInput(sproc,input,hm);
			}
			// Must run after the loop above, because it binds the "in" descriptors that the loop
			// left in hm.
			handleLeftoverInputs(sproc,hm);		
			PQElement outputs = getOutputsElement(pq);
			if (outputs != null)
			{
				for (int i=0;i<outputs.children.size();i++)
				{
					PQElement e = (PQElement)outputs.children.get(i);
					// Only out and inout children are registered here; the tokens are name,
					// direction, JDBC type code and zero-based position, so "total\out\4\2"
					// registers position 3 as Types.INTEGER.
					if (isOutParam(e))
					{
						StringTokenizer st = new StringTokenizer(e.name,"\\");
						String nameToken = st.nextToken();	
						String inoutToken = st.nextToken();	
						int sqlType = new Integer(st.nextToken()).intValue();
						int position = new Integer(st.nextToken()).intValue();
						position++;	
						System.out.println("REGISTER OUT PARAM: "+e.name+", sqltype: "+sqlType+", pos: "+position);
						sproc.registerOutParameter(position, sqlType);		
						// Removing the descriptor keeps registerLeftoverOutputs from registering
						// the same position a second time.
						hm.remove(e.name);
					}
				}
			}		
			// Registers any out or inout descriptor still in hm, meaning one that was not
			// registered above and was not removed by handleInput after it bound a value.
			registerLeftoverOutputs(hm,sproc);
			sproc.execute();
			// Results are written only after execute, because output parameter values can only be
			// read once the call has run.
			writeResults(pq,sproc,host);

			// On success both are closed here; any exception instead goes through closeQuietly and
			// is rethrown unchanged.
			sproc.close();
			con.close();
    	}catch (Exception e)
    	{
    		e.printStackTrace();
    		closeQuietly(sproc, con);
    		throw e;
    	}
    	
    }
    
	/**
	 * Writes one element named after the root. It holds an "inputs" element with one child per
	 * query input when the query has an inputs element, and an "outputs" element when it has an
	 * outputs element; an input whose value is null gives an empty child.
	 */
	private void writeResults(
		ParsedQuery pq,
		CallableStatement sproc,
		IAdapterHost host)
		throws Exception {	
		host.startElement(pq.root.name);
		if (getInputsElement(pq) != null)
		{
			host.startElement("inputs");			
			for (int i=0;i<pq.root.inputs.size();i++)
			{
				PQInput input = (PQInput)pq.root.inputs.get(i);
				host.startElement(input.name);				
				if (input.value != null)
				{	
					addInputToHost(input,host);
				}
				host.endElement();
			}
			host.endElement();
		}
		PQElement outputsElem = getOutputsElement(pq);
		if (outputsElem != null)
		{	
				host.startElement("outputs");				
				chewResultSetIfNeeded(outputsElem,sproc);
				for (int i=0;i<outputsElem.children.size();i++)
				{
					PQElement elem = (PQElement)outputsElem.children.get(i);
					// A child named RESULT_SET becomes one element per row of the current result
					// set; any other child is read as one out parameter by its position.
					if (elem.name.equals("RESULT_SET"))
					{
						addResultSetToHost(elem,sproc,host);
					}else
					{
						addOutputToHost(elem,sproc,host);	
					}					
				}
				host.endElement();
		}		
		host.endElement();
	}
	
	// when no output element asks for the result set, read through it anyway 
	// before the output params are fetched
	private void chewResultSetIfNeeded(PQElement outputsElem,CallableStatement sproc) throws Exception
	{
		boolean hasResultSetChild = false;
		for (int i=0;i<outputsElem.children.size();i++)
		{
			PQElement elem = (PQElement)outputsElem.children.get(i);
			if (elem.name.equals("RESULT_SET"))
			{
				hasResultSetChild = true;
			}					
		}
		if (!hasResultSetChild)
		{
			// Rows are read and discarded; only the statement's current result set is touched, not
			// any later one.
			ResultSet rs = sproc.getResultSet();	
			if (rs != null)
			{
				System.out.println("rs not null, chewing");
				while (rs.next())
				{
					 
				}
			}			
		}
	}
	
	
	/**
	 * Each row becomes one element named after the RESULT_SET element, with one child per column
	 * element; values are fetched by column name (the first token), and the parsed position is
	 * only logged.
	 */
	private void addResultSetToHost(PQElement elem,CallableStatement sproc,IAdapterHost host) throws Exception
	{		
		ResultSet rs = sproc.getResultSet();		
		if (rs != null)
		{		
			while (rs.next())
			{
				host.startElement(elem.name);	
				for (int i=0;i<elem.children.size();i++)
				{
					PQElement child = (PQElement)elem.children.get(i);
					host.startElement(child.name);	
					StringTokenizer st = new StringTokenizer(child.name, "\\");
					String columnName = st.nextToken();		
					String inoutToken = st.nextToken();	
					int sqlType = new Integer(st.nextToken()).intValue();
					int position = new Integer(st.nextToken()).intValue();
					position++;			
					System.out.println("column name: "+columnName+", position: "+position);	
					// The JDBC type code in the descriptor picks both the ResultSet getter and the
					// host call; any code not listed here throws.
					if (sqlType == java.sql.Types.VARCHAR)
					{
						String s = rs.getString(columnName);						
						host.addString(s);
					}else if (sqlType == java.sql.Types.INTEGER)
					{
						int ii = rs.getInt(columnName);					
						host.addInteger(ii);
					}else if (sqlType == java.sql.Types.DECIMAL)
					{
						// DECIMAL, FLOAT and DOUBLE all reach the host as float, so a double such
						// as 0.1 is narrowed and can lose precision.
						double d = rs.getDouble(columnName);
						// The check is against the type of the child column element.
						if (!child.type.equals("double"))
						{				
							throw new Exception("cannot feed a double to a field of type "+child.type); 
						}						
						host.addFloat(new Double(d).floatValue());
					}else if (sqlType == java.sql.Types.FLOAT)
					{
						float f = rs.getFloat(columnName);	
						host.addFloat(f);
					}else if (sqlType == java.sql.Types.DOUBLE)
					{
						double d = rs.getDouble(columnName);
						host.addFloat(new Double(d).floatValue());	
					}else if (sqlType == java.sql.Types.TIMESTAMP)
					{
						// A null timestamp leaves the column element empty; otherwise its toString
						// text is rewritten by parseTimestamp before it is passed to the host.
						Timestamp t = rs.getTimestamp(columnName);
						if (t != null)
						{
							System.out.println("timestamp: "+parseTimestamp(t.toString()));
							host.addDateTime(parseTimestamp(t.toString()));
						}
					}else
					{
						throw new Exception("unhandled type: "+sqlType);
					}
					host.endElement();				
				}
				host.endElement();				
			}	
			rs.close();
		}
	}
	
	/**
	 * Accepts a name made only of letters, digits, underscore, dot, the driver's extra name
	 * characters and its catalog separator; "dbo.get_orders" passes, while a space, parenthesis or
	 * semicolon is rejected unless the driver lists it. Null or empty names are rejected.
	 */
	private static boolean isProcedureName(String name, DatabaseMetaData md) throws SQLException
	{
		if (name == null || name.length() == 0)
		{
			return false;
		}
		String extra = md.getExtraNameCharacters();
		String sep = md.getCatalogSeparator();
		for (int i=0;i<name.length();i++)
		{
			char c = name.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.'
				|| (extra != null && extra.indexOf(c) != -1)
				|| (sep != null && sep.indexOf(c) != -1)))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Closes the statement and then the connection, each in its own try, so a failure closing the
	 * first still lets the second be closed; null arguments are skipped and close failures are
	 * only printed.
	 */
	private static void closeQuietly(CallableStatement sproc, Connection con)
	{
		try { if (sproc != null) sproc.close(); } catch (SQLException e) { e.printStackTrace(); }
		try { if (con != null) con.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
	
	/**
	 * Takes Timestamp.toString text, of the form "yyyy-mm-dd hh:mm:ss.f", and turns dashes into
	 * colons, the space into T and ".0" into ":00".
	 */
	private String parseTimestamp(String t)
	{
		t = StringUtil.replace(t,"-",":");
		t = StringUtil.replace(t," ","T");
		t = StringUtil.replace(t,".0",":00");
		return t;
	}
	
	/**
	 * Reads one out parameter by its one-based position (the fourth token plus one) and writes it
	 * as an element named after the descriptor; a null VARCHAR becomes an empty string, and a null
	 * timestamp leaves the element empty.
	 */
	private void addOutputToHost(PQElement elem,CallableStatement sproc,IAdapterHost host) throws Exception
	{
			host.startElement(elem.name);		
			StringTokenizer st = new StringTokenizer(elem.name, "\\");
			String columnName = st.nextToken();		
			String inoutToken = st.nextToken();	
			int sqlType = new Integer(st.nextToken()).intValue();
			int position = new Integer(st.nextToken()).intValue();
			position++;			
			System.out.println("output column name: "+columnName+", position: "+position);	
			if (sqlType == java.sql.Types.VARCHAR)
			{
				String s = sproc.getString(position);				
				if (s == null)
				{
					host.addString("");
				}else
				{
					host.addString(s);
				}
			}else if (sqlType == java.sql.Types.INTEGER)
			{
				int i = sproc.getInt(position);					
				host.addInteger(i);
			}else if (sqlType == java.sql.Types.DECIMAL)
			{
				double d = sproc.getDouble(position);
				if (!elem.type.equals("double"))
				{				
					throw new Exception("cannot feed a double to a field of type "+elem.type); 
				}					
				host.addFloat(new Double(d).floatValue());
			}else if (sqlType == java.sql.Types.FLOAT)
			{
				float f = sproc.getFloat(position);	
				host.addFloat(f);
			}else if (sqlType == java.sql.Types.DOUBLE)
			{
				double d = sproc.getDouble(position);
				host.addFloat(new Double(d).floatValue());
			}else if (sqlType == java.sql.Types.TIMESTAMP)
			{
				Timestamp t = sproc.getTimestamp(position);
				if (t != null)
				{
					System.out.println("timestamp: "+t.toString());
					// Unlike result-set columns, this timestamp is passed in plain
					// Timestamp.toString form, without parseTimestamp.
					host.addDateTime(t.toString());
				}
			}else
			{
				throw new Exception("unhandled type: "+sqlType);
			}
			host.endElement();		
	}
	
	/**
	 * Called only for non-null values; a Double is narrowed to float, a Date is formatted through
	 * parseDate(Date), and any other class throws.
	 */
	private void addInputToHost(PQInput input,IAdapterHost host) throws Exception
	{
		Object o = input.value;
		if (o instanceof String)
			host.addString((String)o);
		else if (o instanceof Integer)
			host.addInteger(((Integer)o).intValue());
		else if (o instanceof Float)
			host.addFloat(((Float)o).floatValue());
		else if (o instanceof Double)
			host.addFloat(((Double)o).floatValue());
		else if (o instanceof Date)
			host.addDateTime(parseDate((Date)o));
		else
			throw new Exception("dunno how to handle inputs of type "+o.getClass());		
	}
	
	private String parseDate(String s) throws ParseException
	{
		// something like this comes back.. "Tue Jan 18 01:02:05 UTC 2005"
		SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy");
		Date d = sf.parse(s);
		return parseDate(d);
	}
	
	
	/**
	 * The formatter uses the JVM's default time zone, so the same Date can format differently on
	 * hosts set to different zones.
	 */
	private String parseDate(Date d) throws ParseException
	{
		// formats the date the same way parseTimestamp does, e.g. "2008:04:10T12:25:00"
		SimpleDateFormat sff = new SimpleDateFormat("yyyy:MM:dd'T'HH:mm:ss");
		// 10 April 2008, 12:25:00 gives "2008:04:10T12:25:00"; "HH" is the 24-hour clock field.
		return sff.format(d);	
	}
	
	/**
	 * Decodes the input's descriptor the same way as the output path, so "qty\in\4\0" binds
	 * position 1 as Types.INTEGER; only an input that was bound is removed from hm.
	 */
	private void handleInput(CallableStatement sproc,PQInput input,HashMap hm) throws Exception
	{		

		StringTokenizer st = new StringTokenizer(input.name, "\\");
		String columnName = st.nextToken();		
		String inoutToken = st.nextToken();	
		int sqlType = new Integer(st.nextToken()).intValue();
		int position = new Integer(st.nextToken()).intValue();
		position++;

		// set input param; null inputs are left for handleLeftoverInputs
		System.out.println("INPUT PARAM: "+input.name+", sqltype: "+sqlType+", pos: "+position+", value: "+input.value);	
		if (input.value != null)
		{
			setInput(sqlType,position,input.value, sproc);
			hm.remove(input.name);
		}					
	}
	
	/**
	 * The descriptor's JDBC type picks the setter and the Java value classes it accepts; VARCHAR,
	 * DOUBLE and TIMESTAMP cast directly, so a value of another class fails with
	 * ClassCastException.
	 */
	private void setInput(int sqlType,int position,Object value,CallableStatement sproc) throws Exception
	{
		if (sqlType == java.sql.Types.VARCHAR)
		{
			sproc.setString(position,(String)value);
		}else if (sqlType == java.sql.Types.INTEGER)
		{
			// either int or double can be handled.
			if (value instanceof Integer)
			{				
				sproc.setInt(position,((Integer)value).intValue());
			}else if (value instanceof Double)
			{
				// A Double is truncated toward zero by intValue, so 2.9 binds as 2 and -2.9 as -2.
				sproc.setInt(position,((Double)value).intValue());
			}else
			{
				throw new RuntimeException("sql type integer mapped to "+value.getClass()+", dunno how to handle");
			}
		}else if (sqlType == java.sql.Types.DECIMAL)
		{
			// either int or double can be handled
			if (value instanceof Integer)
			{				
				sproc.setDouble(position,((Integer)value).doubleValue());
			}else if (value instanceof Double)
			{
				sproc.setDouble(position,((Double)value).doubleValue());
			}else
			{
				throw new RuntimeException("sql type integer mapped to "+value.getClass()+", dunno how to handle");
			}
		}else if (sqlType == java.sql.Types.FLOAT)
		{
			// either float or double can be handled.
			if (value instanceof Float)
			{
				sproc.setFloat(position,((Float)value).floatValue());
			}else if (value instanceof Double)
			{
				// A Double is narrowed to float here and can lose precision.
				sproc.setFloat(position,((Double)value).floatValue());
			}else
			{
				throw new RuntimeException("sql type float mapped to "+value.getClass()+", dunno how to handle");
			}
				
		}else if (sqlType == java.sql.Types.DOUBLE)
		{
			sproc.setDouble(position,((Double)value).doubleValue());
		}else if (sqlType == java.sql.Types.TIMESTAMP)
		{
			Date date = (Date)value;
			// The Date's millisecond value is carried over unchanged into the Timestamp.
			sproc.setTimestamp(position,new Timestamp(date.getTime()));
		}else
		{
			throw new Exception("unhandled type: "+sqlType);
		}
	}
	
	/**
	 * Walks hm in HashMap order, which has no fixed sequence; order does not matter because each
	 * registration names its own position.
	 */
	private void registerLeftoverOutputs(HashMap hm,CallableStatement sproc) throws Exception
	{
		Iterator it = hm.keySet().iterator();
		while (it.hasNext())
		{
			String s = (String)it.next();
			if (s.indexOf("\\out\\") != -1
				|| s.indexOf("\\inout\\") != -1)
			{
				StringTokenizer st = new StringTokenizer(s, "\\");
				String nameToken = st.nextToken();	
				String inoutToken = st.nextToken();	
				int sqlType = new Integer(st.nextToken()).intValue();
				int position = new Integer(st.nextToken()).intValue();
				position++;		
				System.out.println("REGISTER OUT PARAM sqltype: "+sqlType+", pos: "+position);			
				sproc.registerOutParameter(position, sqlType);
			} 
		}
	}
	
	private void handleLeftoverInputs(CallableStatement sproc,HashMap hm) throws Exception
	{
		Iterator it = hm.keySet().iterator();
		while (it.hasNext())
		{
			String s = (String)it.next();
			// Matches only descriptors with direction "in"; "x\inout\4\2" does not contain "\in\",
			// so inout descriptors are left to registerLeftoverOutputs.
			if (s.indexOf("\\in\\") != -1)
			{
				StringTokenizer st = new StringTokenizer(s, "\\");
				String name = st.nextToken();	
				String inoutToken = st.nextToken();	
				int sqlType = new Integer(st.nextToken()).intValue();
				int position = new Integer(st.nextToken()).intValue();
				position++;	
				System.out.println("INPUT PARAM: "+name+", sqltype: "+sqlType+", pos: "+position+" setting to null ");
				sproc.setNull(position, sqlType);
			}			
		}
	}
	
	/**
	 * Finds an inputs element only as the first of at least two root children; a root whose only
	 * child is "inputs" yields null.
	 */
	private PQElement getInputsElement(ParsedQuery pq)
	{
		PQElement ret = null;
		if (pq.root.children.size() > 1)
		{
			PQElement e = (PQElement)pq.root.children.get(0);			
			if (e.name.equals("inputs"))
			{
				ret = e;
			}
		}
		return ret;
	}
	
	/**
	 * Looks for "outputs" as the second of exactly two children or as the only child; with three
	 * or more children it returns null.
	 */
	private PQElement getOutputsElement(ParsedQuery pq)
	{
		PQElement ret = null;
		if (pq.root.children.size() == 2)
		{
			PQElement e = (PQElement)pq.root.children.get(1);			
			if (e.name.equals("outputs"))
			{
				ret = e;
			}
		}else if (pq.root.children.size() == 1)
		{
			PQElement e = (PQElement)pq.root.children.get(0);			
			if (e.name.equals("outputs"))
			{
				ret = e;
			}
		}
		return ret;
	}
	
	private int parsePosition(PQElement e)
	{
		StringTokenizer st = new StringTokenizer(e.name, "\\");
		String nameToken = st.nextToken();	
		String inoutToken = st.nextToken();	
		String sqlTypeToken = st.nextToken();	
		return new Integer(st.nextToken()).intValue();
	}
	
	
	/**
	 * Splits the root name on semicolons and stores each descriptor as both key and value; a
	 * repeated descriptor still adds to the count but fills one map entry, and an empty root name
	 * gives zero placeholders.
	 */
	private int parseColumnData(ParsedQuery pq,HashMap hm)
	{
		StringTokenizer st = new StringTokenizer(pq.root.name, ";");
		int colCount = 0;
		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			hm.put(s,s);
			colCount++;
		}	
		return colCount;
	}
	
	
	private boolean isInOutParam(PQElement elem)
	{
		if (elem.name.indexOf("\\in\\") != -1)
		{
			return true;			
		}else
		{
			return isOutParam(elem);
		}
	}
	
	private boolean isOutParam(PQElement elem)
	{
		if (elem.name.indexOf("\\out\\") != -1)
		{
			return true;			
		}else if (elem.name.indexOf("\\inout\\") != -1)
		{
			return true;			
		}else
		{
			return false;
		}
	}

	/**
	 * Provides metadata for the stored procedure named by 
	 * the "procname" parameter.
	 * 
	 * @param params metadata request parameters; "spxm" is 
	 * removed before they are passed on
	 */
	public NAPMetadata getMetadata(Map params) throws LocalizedException
	{
		// Both the setup map's dbtype and the request's procname must be present before metadata
		// is generated.
		String dbtype = (String)this.getMap().get("dbtype");
		if (dbtype == null)
		{
			throw new LocalizedException("nap.MissingSetupParam", "dbtype");
		}
		String procName = (String)params.get("procname");
		if (procName == null)
		{
			throw new LocalizedException("nap.MissingSetupParam", "procname");
		}
		String spxm = (String)params.get("spxm");
		// This changes the caller's own map; spxm is passed to the generator as a separate
		// argument.
		params.remove("spxm");
		MetadataGenerator mg = new MetadataGenerator();
		try{
			return mg.generateMetadata(params,dbtype,procName,spxm);
		}catch (Exception e)
		{
			e.printStackTrace();
			// Any failure during generation is reported as a definition error that carries only
			// the original message.
			throw new LocalizedException("nap.adapters.DefinitionError", e.getMessage());
		}		
	}
}
