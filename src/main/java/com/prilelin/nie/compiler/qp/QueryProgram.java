package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.CaselessHashMap;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.QueryFunctionDefinition;
import com.prilelin.metadata.ViewDefinition;
import com.prilelin.nie.DomainBasedCache;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.QueryOptSettings;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class encapsulates a query and all other artifacts associated with it,
 * such as metadata objects used by a query (and possibly their caches)
 * 
 */
public final class QueryProgram implements XMLSerializable
{
	// transient cache of optimized queries
	private static final DomainBasedCache qpCache = new DomainBasedCache();
	/**
	 * Last-modified time of each cached program, keyed by domain and then by name, as qpCache is.
	 * Every access here is made while holding the qpCache lock.
	 */
	private static final Map qpLastModified = new CaselessHashMap();

	private static Map lastModifiedFor(Object domain)
	{
		Map byName = (Map) qpLastModified.get(domain);
		if (byName == null)
		{
			byName = new CaselessHashMap();
			qpLastModified.put(domain, byName);
		}
		return byName;
	}
	/**
	 * Both flags are read from configuration on first use and then kept for the life of the
	 * process, so later configuration changes are not seen.
	 */
	private static Boolean enableSanityCheck = null;
	private static Boolean failIfLogicalQPIsInvalid = null;

	private final RepositoryClient metadata;
	private final Set dataSourcesOrig = new TreeSet(); // ObjectName's
	private final Set usedMetadataObjects = new HashSet(); // ObjectName's
	private int nextEUId;
	private final ArrayList executionUnits = new ArrayList(); // of
																// ExecutionUnit's

	protected final Set warnings = new HashSet(); // LocalizedMessage's

	/**
	 * The pragmas for this query program.
	 */
	private Map pragmas = new TreeMap(); // String -->
											// String(caseless)
	private Map namespaces = new HashMap();
	/**
	 * The compilation state of this QueryProgram The value of this variable is
	 * one of the constants of QueryCompiler.QSTATE_*
	 */
	private int compilationState;

	/**
	 * Denotes whether this query program uses optional
	 */
	private boolean usesOptional = false;

	/**
	 * Denotes whether this query program is cachable
	 */
	private boolean qpCachable = true;

	/**
	 * Denotes whether this query program may use cache data sources
	 */
	private boolean useDataSourceCache = true;

	/**
	 * Denotes whether this query program requires multi-domain data integration
	 * capability
	 */
	private boolean requiresDataIntegration = false;
	/**
	 * The optimized boxes for this query program.
	 */
	private Set viewCompOptBox = new HashSet(); // Box
	
	private LinkedHashMap params = new LinkedHashMap(); // String
																			// -->
																			// Param
	private final Stack openDSStack = new Stack(); // DSTree
	private DSTree topDS = null;

	//this contain the ObjectName if this QP is of a view or a query function.
	private ObjectName objectNameForQP = null;
	
	public void SetObjectNameForQP(ObjectName oName)
	{
		objectNameForQP = oName;
	}
	
	public ObjectName getObjectNameForQP()
	{
		return objectNameForQP;
	}

	
	public QueryProgram(RepositoryClient metadata)
	{
		this.metadata = metadata;
	}

	public QueryProgram(QueryProgram parent)
	{
		this.metadata = parent.metadata;
	}

	public void addExecutionUnit(ExecutionUnit eu)
	{	
		eu.id = nextEUId++;
		executionUnits.add(eu);
	}

	public void setTopExecutionUnit(ExecutionUnit eu)
	{	
		// The unit goes to list position 0, which getTopLevelExecutionUnit reads, and takes id 0.
		// The ids of units already added move up by one, so ids keep matching list positions.
		for (int i = 0; i < executionUnits.size(); i++)
			((ExecutionUnit) executionUnits.get(i)).id++;
		nextEUId++;
		eu.id = 0;
		executionUnits.add(0, eu);
	}

	/**
	 * Returns an iterator over all pragmas. Objects returned by the iterator
	 * must be cast to the Map.Entry type, from which their key and value can be
	 * obtained by calling getKey() and getValue(), respectively.
	 */
	public Iterator getPragmaIterator()
	{
		return pragmas.entrySet().iterator();
	}

	public static class Param implements XMLSerializable
	{
		public final String name;
		public DataType dt;
		public final boolean optional;

		public Param(String name, DataType dt, boolean optional)
		{
			this.name = name;
			this.dt = dt;
			this.optional = optional;
		}

		public void setDataType(DataType dt)
		{
			this.dt = dt;
		}

		public void xmlSerialize(XMLSerializer serializer)
		{
			serializer.startElement("Param");
			serializer.addAttribute("name", name);
			serializer.addAttribute("optional", optional);
			dt.xmlSerialize(serializer);
			serializer.endElement();
		}

		public String toString()
		{
			return XMLUtil.indentingToString(this);
		}
	}

	public void addParam(String name, DataType dt, boolean optional)
	{
		params.put(name, new Param(name, dt, optional));
	}

	public Param getParam(String name)
	{
		return (Param) params.get(name);
	}
	
	public Collection getParams()
	{
		return Collections.unmodifiableCollection(params.values());
	}
	
	/*
	 * Converts parameter name used in query text in to parameter name followed
	 * and preceded by # char. Eg: conver Param to #Param# to differentiate it
	 * from a column
	 */
	public static String paramNameToColumnName(String name)
	{
		// Wraps the name in '#', e.g. "Region" becomes "#Region#".
		return "#" + name + "#";
	} // paramNameToColumnName()

	/*
	 * Converts parameter name found as COlumn in Validated Queryinfo into
	 * parameter name. Eg: conver #Params# to Params
	 */
	public static String columnNameToParamName(String name)
	{
		// Strips the first and last character without checking them, e.g. "#Region#" becomes
		// "Region". A name shorter than two characters throws StringIndexOutOfBoundsException.
		return name.substring(1, name.length() - 1);
	} // columnNameToParamName()

	public Map getNamespaces()
	{
		return namespaces;
	}

	public Set getOptimizedBoxes()
	{
		return viewCompOptBox;
	}

	public void addOptimizedBoxes(Collection newBoxes)
	{
		viewCompOptBox.addAll(newBoxes);
	}

	/**
	 * clear the optimized box set
	 */
	public void clearOptimizedBoxes()
	{
		viewCompOptBox.clear();
	}

	/*
	 * Returns a map from namespace URI to namespace prefix.
	 */
	public Map getNamespacesByURI()
	{
		HashMap res = new HashMap();
		Iterator itr = namespaces.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			// If two prefixes map to the same URI, only one survives, depending on HashMap
			// iteration order.
			res.put(entry.getValue(), entry.getKey());
		} // while
		return res;
	} // getNamespacesByURI()

	public void removeExecutionUnit(ExecutionUnit eu)
	{
		// Shifts the ids of all units after eu down by one, so ids stay 0..n-1 with no gaps. For
		// example, removing id 1 from ids 0,1,2,3 turns 2,3 into 1,2 and nextEUId from 4 into 3.
		// The list is indexed by id here, so this relies on each unit's id equalling its list
		// position.
		for (int i = eu.id + 1; i < nextEUId; i++)
			((ExecutionUnit) executionUnits.get(i)).id--;
		nextEUId--;
		executionUnits.remove(eu);
		eu.id = -1;
	}

	/**
	 * Returns a clone of the compiled program for a view or query function. A serialized logical
	 * program stored with the definition is used if present, and the query text is compiled
	 * otherwise. Results are cached per domain and name unless profiling.
	 */
	static public QueryProgram getViewQueryProgram(AbstractRepositoryObject def,
									RepositoryContext context, boolean profile)
							throws LocalizedException
	{
		QueryProgram qp = null;
		ObjectName name = def.getObjectName();
		Date lastModified = def.getRepositoryClient().info(name, context).getLastModified();
		if (!profile)
		{
			synchronized (qpCache)
			{
				qp = (QueryProgram) 
					qpCache.get(context.getDomain(), name);
				if (qp != null)
				{
					Date temp = (Date) lastModifiedFor(context.getDomain()).get(name);
					// A cached program is dropped when the definition was modified after the time
					// stored with it.
					if (lastModified.compareTo(temp) > 0)
					{
						qp = null;
					}
				}
			}
		}
		if (qp == null)
		{
			String query = null;
			QueryLanguage language = null;
			boolean hasSerializedLogicalQP = false;
			byte[] logicalQP= null;

			if (def instanceof ViewDefinition)
			{
				query = ((ViewDefinition) def).getQueryText();
				language = ((ViewDefinition) def).getQueryLanguage();
				hasSerializedLogicalQP = ((ViewDefinition) def).hasSerializedLogicalQP();
				if(hasSerializedLogicalQP){
					logicalQP = ((ViewDefinition) def).getSerializedLogicalQP();
				}
			} // end if
			else if (def instanceof QueryFunctionDefinition)
			{
				query = ((QueryFunctionDefinition) def).getQueryText();
				language = ((QueryFunctionDefinition) def).getQueryLanguage();
				hasSerializedLogicalQP = ((QueryFunctionDefinition) def).hasSerializedLogicalQP(); 
				if(hasSerializedLogicalQP){
					logicalQP = ((QueryFunctionDefinition) def).getSerializedLogicalQP();
				}
			} // end else if
			else
			{
				throw new IllegalStateException("unrecognized  view : " + name);
			}
			
			if(hasSerializedLogicalQP){
				try{
					// Thrown inside the try so a missing payload falls under the same
					// fail-or-fall-back rule as a failed deserialization.
					if(logicalQP == null)
						throw new IllegalStateException("Logical QP is null");
					
					qp = LogicalQPSerializer.deSerializeQueryProgram(logicalQP, def.getRepositoryClient(), context);
				}catch(Exception e){
					String code = "nie.query.LogicalQPDeserializationFailed";
					Writer result = new StringWriter();
					e.printStackTrace(new PrintWriter(result));
					String errorMessage = "\nErrorMessage: " + e.getMessage() + '\n' + result.toString() + '\n';
		
					String params[] = { name.getQualifiedName(), errorMessage, "LogicalQP :\n" + logicalQP};
					
					// Configuration decides whether a bad logical program aborts the call or is
					// logged so that compiling the text takes over. At INFO level the log carries
					// the error and trace; otherwise only the name is logged.
					if(isFailIfLogicalQPIsInvalid()){
						throw new LocalizedException(code, e, params);
					}else{
						if (Log.willLog(Level.INFO))
							Log.info(code, params);
						else
							Log.warn(code, name.getQualifiedName());
					}
				}
			} //end if
			
			if(qp == null) //Will be null in case we failed to deserialize the logical QP for any reason and we should keep on going.
			{
				QueryInfo queryInfo = new QueryInfo(query,language);
				queryInfo.setIsViewQuery(true);

				if (profile)
					queryInfo.addPragma(PRAGMA_PROFILE, Boolean.toString(true));
				
				// Compiles in a sub-context for the folder holding the definition.
				RepositoryContext subContext=
						context.getSubContext(name.getFolderName());
				// Compiles to state 7, the same state getLogicalProgram and
				// getLogicalProgramAsString require.
				qp = QueryCompiler.compile(queryInfo, def.getRepositoryClient(),
											QueryCompiler.LOGICAL_PLAN_STAGE,subContext);
			}
			if(!profile)
			{
				synchronized (qpCache)
				{
					// Checked again under the lock because another thread may have stored an entry
					// since the lookup. An existing entry is replaced only when this definition is
					// newer than the time stored with it.
					if ((qpCache.get(context.getDomain(), name) == null) ||
						lastModified.compareTo((Date) lastModifiedFor(context.getDomain()).get(name)) > 0)
					{
						qpCache.put(context.getDomain(), name, qp);
						lastModifiedFor(context.getDomain()).put(name, lastModified);
					}
				}
			}
		}
		// Callers always get a clone, never the cached instance. clone returns null for a program
		// with more than one execution unit, so this method then returns null.
		return qp.clone(new HashMap());
	}

	static public void invalidateEntryFromQPViewCache(String domain, ObjectName name)
	{
		synchronized (qpCache)
		{
			// we need to remove the entry from viewCache
			if (qpCache.get(domain, name) != null)
			{
				// Only the program is removed. The stored time in qpLastModified stays and is
				// overwritten on the next store.
				qpCache.remove(domain, name);
			} // end if
		}
	}
	
	public List getExecutionUnits()
	{
		// Shallow copy: the list may be changed freely, but the units are shared.
		return (List) executionUnits.clone();
	}

	public List getExecutionUnitsInOrder()
	{
		List result = new ArrayList();
		getExecutionUnitsInOrder(getTopLevelExecutionUnit(), result);
		return result;
	}

	/**
	 * Depth-first pre-order from the top unit, following dependent joins and execution unit calls.
	 * Units not reachable this way are left out.
	 */
	private void getExecutionUnitsInOrder(ExecutionUnit eu, List result)
	{
		result.add(eu);
		Iterator itr = eu.pep.getOperators().iterator();
		while (itr.hasNext())
		{
			IExtractOperator op = (IExtractOperator) itr.next();
			if (op.type == IExtractOperator.PDEPENDENT_JOIN) // dependent join
			{
				ExecutionUnit depeu = ((PDependentJoin) op).getDependentExecutionUnit();
				getExecutionUnitsInOrder(depeu, result);
			}
			else if (op.type == IExtractOperator.PCALL_EU) // call of an execution unit
			{
				ExecutionUnit depeu = ((PCallEU) op).getDependentExecutionUnit();
				getExecutionUnitsInOrder(depeu, result);
			}
		}
	}

	public int getNumExecutionUnits()
	{
		return executionUnits.size();
	}

	public ExecutionUnit getTopLevelExecutionUnit()
	{
		// Throws IndexOutOfBoundsException when no unit has been added.
		return (ExecutionUnit) executionUnits.get(0);
	}

	public boolean isTopLevelExecutionUnit(ExecutionUnit eu)
	{
		return eu.getId()==0;
	}

	public ExecutionUnit getExecutionUnit(int id)
	{
		Iterator eus = executionUnits.iterator();
		while (eus.hasNext())
		{
			ExecutionUnit eu = (ExecutionUnit) eus.next();
			if (eu.id == id) return eu;
		}
		return null;
	}
	
	// only a query program with a single eu can be cloned
	public QueryProgram clone(Map columnMap)
	{
		// Warnings, used metadata names, the compilation state and the cache and data-integration
		// flags are not copied. The clone starts with their defaults, so its compilation state is
		// 0.
		if(executionUnits.size() > 1 ) return null;
		QueryProgram cloneQP = new QueryProgram(metadata);
		cloneQP.dataSourcesOrig.addAll(this.dataSourcesOrig);
		cloneQP.pragmas = new HashMap(this.pragmas);
		cloneQP.namespaces = new HashMap(this.namespaces);
		cloneQP.params = new LinkedHashMap(this.params);
		cloneQP.setUsesOptional(this.usesOptional());

		if(this.topDS != null)
		{
			// The cloned root tree is pushed so the clone's stack has its root open, as
			// openDataSource leaves it.
			cloneQP.topDS = this.topDS.clone(cloneQP);
			cloneQP.openDSStack.push(cloneQP.topDS);
		}
		
		ExecutionUnit eu = this.getTopLevelExecutionUnit();
		// Must come before the box loop, which looks up the cloned boxing columns in columnMap.
		eu.clone(cloneQP, columnMap);
		
		cloneQP.viewCompOptBox = new HashSet(this.viewCompOptBox.size());
		Iterator it = this.viewCompOptBox.iterator();
		while(it.hasNext())
		{
			Box origBox = (Box)it.next();
			Column origBoxingCol = origBox.getBoxingColumn();
			Column cloneBoxingCol = (Column) columnMap.get(origBoxingCol);
			//cloneBoxingCol.getAuthor() should be a Box object.
			cloneQP.viewCompOptBox.add(cloneBoxingCol.getAuthor());
		}
		return cloneQP;
	}

	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement("QueryProgram");

		if (requiresDataIntegration)
			serializer.addAttribute("requiresDataIntegration", true);

		if (warnings.size() > 0)
		{
			serializer.startElement("Warnings");
			Iterator itr = warnings.iterator();
			while (itr.hasNext())
			{
				LocalizedMessage warning = (LocalizedMessage) itr.next();
				serializer.startElement("Warning");
				serializer.addAttribute("code", warning.getMessageKey());
				serializer.startElement("Message");
				serializer.addText(warning.getMessage());
				serializer.endElement();
				Object[] args = warning.getArgs();
				if (args.length > 0)
				{
					serializer.startElement("Arguments");
					for (int i = 0; i < args.length; i++)
					{
						serializer.startElement("Argument");
						serializer.addText(args[i].toString());
						serializer.endElement(); // Argument
					}
					serializer.endElement(); // Arguments
				}
				serializer.endElement(); // Warning
			}
			serializer.endElement(); // Warnings
		}

		// Written in TreeSet order, sorted by ObjectName.
		if (dataSourcesOrig.size() > 0)
		{
			serializer.startElement("DataSources");
			Iterator itr = dataSourcesOrig.iterator();
			while (itr.hasNext())
			{
				serializer.startElement("DataSource");
				serializer.addAttribute("name", itr.next().toString());
				serializer.endElement(); // DataSource
			}
			serializer.endElement(); // DataSources
		}

		// add pragma elements
		serializer.startElement(PRAGMAS_LITERAL);
		Iterator it = pragmas.entrySet().iterator();

		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			serializer.startElement(PRAGMA_LITERAL);

			serializer.addAttribute("name", (String) entry.getKey());
			serializer.addAttribute("value", (String) entry.getValue());
			serializer.endElement();
		}

		serializer.endElement();

		/*
		If optimization settings are set, these should be added in
		QueryProgram XML element.
		*/
		QueryOptSettings.xmlSerialize(serializer, this);

		serializer.startElement("Parameter");
		Iterator it1 = this.params.entrySet().iterator();
		while (it1.hasNext())
		{
			// Get value of the element
			Map.Entry entry = (Map.Entry) it1.next();
			Param param = (Param) entry.getValue();
			param.xmlSerialize(serializer);
		}
		serializer.endElement();

		List eusInOrder = getExecutionUnitsInOrder();
		// Written in reverse pre-order, so each unit comes after every unit it reaches.
		for (int i = eusInOrder.size() - 1; i >= 0; i--)
			((ExecutionUnit) eusInOrder.get(i)).xmlSerialize(serializer);
		serializer.endElement(); // QueryProgram
	}

	public String toString()
	{
		// If serialization throws, a QueryProgram element with the exception and up to three stack
		// frames is returned instead, so toString does not pass on serialization errors.
		try
		{
			return XMLUtil.indentingToString(this);
		}
		catch (Exception e)
		{
			StringWriter writer = new StringWriter();
			IndentingStreamWriter serializer = new IndentingStreamWriter(writer, 3);
			serializer.startElement("QueryProgram");
			serializeExceptionStackText(e, serializer);
			serializer.endElement();
			return writer.toString();
		} 
	}

	/*
	 * Get physical query program (operator tree of this queryprogram)
	 */
	public String getPhysicalProgram(boolean forLogging) throws LocalizedException
	{
		return ExecSerializer.toString(this, forLogging);
	}
	public String getPhysicalProgram() throws LocalizedException
	{
		return ExecSerializer.toString(this, false);
	}

	/*
	 * Gives a simple form of the query program without the details of
	 * internal XML tags.
	 */
	public String getUserQueryProgram()
	{
		return UserSerializer.toString(this);
	}

	public byte[] getLogicalProgram() throws LocalizedException
	{
		// Only a program at compilation state 7 can be serialized as a logical program.
		if (compilationState != QueryCompiler.LOGICAL_PLAN_STAGE)
			throw new IllegalStateException(
					"The logical query program is requested at an inappropriate compilation state : "
							+ compilationState);
		
		return LogicalQPSerializer.serializeQueryProgram(this, false);

	} // end getLogicalProgram()

	public String getLogicalProgramAsString() throws LocalizedException
	{
		if (compilationState != QueryCompiler.LOGICAL_PLAN_STAGE)
			throw new IllegalStateException(
					"The logical query program is requested at an inappropriate compilation state : "
							+ compilationState);
		byte[] qpXML_byteArray = LogicalQPSerializer.serializeQueryProgram(this, true);
		// Decoded with the platform default charset.
		return new String(qpXML_byteArray);
	} // end getLogicalProgramAsString()
	
	public void addWarning(LocalizedMessage warning)
	{
		warnings.add(warning);
	}

	public void addWarnings(Collection warnings)
	{
		this.warnings.addAll(warnings);
	}

	public void addWarning(String code)
	{
		addWarning(new LocalizedMessage(code));
	}

	public void addWarning(String code, String param)
	{
		addWarning(new LocalizedMessage(code, param));
	}

	public void addWarning(String code, String param1, String param2)
	{
		addWarning(new LocalizedMessage(code, param1, param2));
	}

	public void addWarning(String code, String[] params)
	{
		addWarning(new LocalizedMessage(code, params));
	}

	public Set getWarnings()
	{
		return warnings;
	}

	public AbstractRepositoryObject getDefinition(ObjectName name, RepositoryContext context)
		throws LocalizedException
	{
		IRepositoryObject temp = metadata.read(name,context);
		if (temp instanceof DataSourceDefinition)
			return registerDataSource(
				name, (DataSourceDefinition) temp,context);
		
		if (temp instanceof FunctionDefinition)
			return registerFunction(
				name, (FunctionDefinition) temp,context);
		
		if (temp instanceof PhysicalStoreDefinition)
			return registerPhysicalStore(
				name, (PhysicalStoreDefinition) temp,context);
		
		String code = "[TODO]";
		throw new LocalizedException("[TODO]", name.getQualifiedName());
	}

	public DataSourceDefinition getDataSource(ObjectName name, RepositoryContext context)
		throws LocalizedException
	{
		IRepositoryObject temp = metadata.read(name,context);
		if (!(temp instanceof DataSourceDefinition))
		{
			String code = "metadata.DataSourceExpected";
			throw new LocalizedException("metadata.DataSourceExpected", name
					.getQualifiedName());
		}

		DataSourceDefinition def = (DataSourceDefinition) temp;
		return registerDataSource(name, def, context);
	}

	protected DataSourceDefinition registerDataSource(ObjectName name,
											DataSourceDefinition def,RepositoryContext context)
			throws LocalizedException
	{
		// The base name is recorded even when a cache data source replaces it. The cache's name is
		// recorded as well.
		usedMetadataObjects.add(name);

		// no cache data source is substituted when cache data sources are disabled
		if (!useDataSourceCache) return def;

		if (getPragma("useDataSourceCache", "true").equalsIgnoreCase("true"))
		{
			// check if a usable cache data source is available for use
			CatalogEntry entry =
				metadata.info(def.getObjectName(), context);
			// The first usable cache data source among the referring objects wins, in the order
			// getReferringObjects returns them.
			Iterator it = entry.getReferringObjects().iterator();
			while (it.hasNext())
			{
				try
				{
					ObjectName cacheName = (ObjectName) it.next();
					CatalogEntry cacheEntry =
						metadata.info(cacheName, context);
					if (cacheEntry.getObjectType().isSubTypeOf(
						ObjectType.CACHE_DATA_SOURCE))
					{
						// Usability is judged against the base definition's last-modified time.
						if (CacheDataSourceDefinition.isUsable(
							cacheEntry,
							def.getLastModified()))
						{
							DataSourceDefinition cache =
								(DataSourceDefinition) metadata.
									read(cacheName,context);
							usedMetadataObjects.add(cacheName);
							return cache;
						}
					}
				}
				catch (LocalizedException e)
				{
					// if anything goes wrong, we'll just use the base source
					Log.debugMessage(ExceptionUtil
							.encapsulatedExceptionString(e));
					continue;
				}
			}
		}
		return def;
	}

	public FunctionDefinition getFunction(ObjectName name, RepositoryContext context)
		throws LocalizedException
	{
		IRepositoryObject temp = metadata.read(name,context);
		if (!(temp instanceof FunctionDefinition))
		{
			String code = "metadata.FunctionExpected";
			throw new LocalizedException("metadata.FunctionExpected",
												name.getQualifiedName());
		}

		FunctionDefinition def = (FunctionDefinition) temp;
		return registerFunction(name, def, context);
	}

	protected FunctionDefinition registerFunction(ObjectName name,
													FunctionDefinition def, RepositoryContext context)
			throws LocalizedException
	{
		// A disabled function is rejected before it is recorded as used.
		if (!def.isEnabled()) // If function is disabled
		{
			String code = "metadata.FunctionIsDisabled";
			throw new LocalizedException("metadata.FunctionIsDisabled", name
					.getQualifiedName());
		}
		usedMetadataObjects.add(name);
		return def;
	}

	public PhysicalStoreDefinition getPhysicalStore(ObjectName name, RepositoryContext context)
		throws LocalizedException
	{
		IRepositoryObject temp = metadata.read(name,context);
		if (!(temp instanceof PhysicalStoreDefinition))
		{
			String code = "metadata.PhysicalStoreExpected";
			throw new LocalizedException("metadata.PhysicalStoreExpected", name
					.getQualifiedName());
		}
		return registerPhysicalStore(name, (PhysicalStoreDefinition) temp, context);
	}

	protected PhysicalStoreDefinition registerPhysicalStore(ObjectName name,
			PhysicalStoreDefinition def, RepositoryContext context)
	{
		usedMetadataObjects.add(name);
		return def;
	}

	/**
	 * @return The ObjectName objects of the metadata objects used by this query
	 */

	public ObjectName[] listUsedMetadataObjects()
	{
		int n = usedMetadataObjects.size();
		// Order is unspecified because the names are held in a HashSet.
		return (ObjectName[]) usedMetadataObjects.toArray(new ObjectName[n]);
	}

	public Set getDataSourceNames()
	{
		return dataSourcesOrig;
	} // getDataSourceNames()

	public void addDataSourceName(ObjectName dsname)
	{
		dataSourcesOrig.add(dsname);
	} // addDataSourceName()


	public void addPragmas(Map pragmas)
	{
		if (pragmas != null)
		{
			Iterator iter = pragmas.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				// Keys are upper-cased so getPragma lookups ignore case. Values are kept as given,
				// and later entries overwrite earlier ones with the same key ignoring case.
				this.pragmas.put(key.toUpperCase(), entry.getValue());

			} // end while
		} // end if
	}

	public void addPragma(String name, String value)
	{
		pragmas.put(name.toUpperCase(), value);
	}

	/**
	 * Return the requested pragma value or null if no such pragma has been set.
	 */
	public String getPragma(String name)
	{
		if (pragmas == null) return null;
		return (String) pragmas.get(name.toUpperCase());
	}

	/**
	 * Return the requested pragma value or <code>defaultValue</code> if no
	 * such pragma has been set.
	 */
	public String getPragma(String name, String defaultValue)
	{
		String ret = getPragma(name);
		if (ret == null) return defaultValue;
		return ret;
	}

	/**
	 * set the compilationState, which is expressed as one of the
	 * QueryCompiler.QSTATE_* constants
	 */
	public void setCompilationState(int i)
	{
		compilationState = i;
	}

	public int getCompilationState()
	{
		return compilationState;
	}

	public void verifyBindingPatternSatisfaction() throws LocalizedException
	{
		Iterator eus = executionUnits.iterator();
		while (eus.hasNext())
		{
			ExecutionUnit eu = (ExecutionUnit) eus.next();
			// Units with an empty plan have no operators to check.
			if (eu.pep.isEmpty()) continue;
			
			Iterator ops = eu.pep.getOperators().iterator();
			while (ops.hasNext())
			{
				IExtractOperator op = (IExtractOperator) ops.next();
				if (op.type == IExtractOperator.PNAP_2) // NAP operator
				{
					((PNAP) op).verifyBindingPatternSatisfaction();
				}
			}
		}
	}

	// if sanity test says ok, it doesn't necessarily mean it's ok, but if not
	// ok, it's definitely not ok
	public void sanity()
	{
		// Configured once per process; see isSanityCheckEnabled.
		if(!isSanityCheckEnabled()) return;		

		int n = executionUnits.size();
		for(int i = 0; i < n; i++)
			((ExecutionUnit)executionUnits.get(i)).sanity();
	}
	
	public static boolean isSanityCheckEnabled(){
		if (enableSanityCheck == null)
		{	
			String path = "GeneralDataSourceInfo/EnableSanityCheck"; 
			enableSanityCheck = new Boolean(ConfigUtil.getConfigDB().getValueAsBoolean(path));
		}
		return enableSanityCheck;
	}
	
	public static boolean isFailIfLogicalQPIsInvalid(){
		if (failIfLogicalQPIsInvalid == null)
		{	
			String path = "CompileQuerySettings/failIfLogicalQPIsInvalid"; 
			failIfLogicalQPIsInvalid = new Boolean(ConfigUtil.getConfigDB().getValueAsBoolean(path));
		}
		return failIfLogicalQPIsInvalid;
	}

	public boolean isQpCachable()
	{
		return qpCachable;
	}

	public boolean isUseDataSourceCache()
	{
		return useDataSourceCache;
	}

	public void setQpCachable(boolean qpCachable)
	{
		this.qpCachable = qpCachable;
	}

	public void setUseDataSourceCache(boolean useDataSourceCache)
	{
		this.useDataSourceCache = useDataSourceCache;
	}

	public void openDataSource(ObjectName dsName)
	{
		//Note: this method does not check if the datasource exists or not!
		if (topDS == null)
		{
			topDS = new DSTree(null);
			openDSStack.push(topDS);
		}

		DSTree parent = (DSTree) openDSStack.peek(); 
		
		DSTree current = new DSTree(dsName);
		// The new node is always pushed so every call can be paired with closeDataSource. It is
		// not attached when the parent's only direct dependency has the same name, ignoring case,
		// so that dependency is not listed twice.
		openDSStack.push(current);
		
		String[] dependencies = parent.getDirectDependencies();
		if(dependencies.length == 1 && dependencies[0].compareToIgnoreCase(current.getSourceName()) == 0){
			return;
		}else{
			parent.addChild(current);
		}
	}
	public void openChildDataSource( ObjectName parentname, ObjectName childname)
		{
			DSTree root = topDS;
			// Requires a root created by openDataSource or addLocalView, and parentname must
			// already be in the tree.
			DSTree parent = root.find(parentname);
			parent.addChild(new DSTree(childname));
		}
	public void closeDataSource()
	{
		// Throws EmptyStackException if called more often than data sources were opened.
		openDSStack.pop();
	}

	public void addChildView(QueryProgram viewQP)
	{
		DSTree parent = (DSTree) openDSStack.peek();
		// Attaches the child view's own tree object, not a copy, so the two programs share it.
		// Requires an open data source on the stack.
		parent.addChild(viewQP.topDS);
	}
	
	public void addLocalView(QueryProgram viewQP)
	{
		//We add copies of all dependencies of the local view to the currently open data source.
			
		if (topDS == null)
		{
			topDS = new DSTree(null);
			openDSStack.push(topDS);
		}
		
		DSTree parent = (DSTree) openDSStack.peek();
		
		// viewQP must have a dependency tree. Each dependency is cloned into this program before
		// it is attached.
		Iterator itr = viewQP.topDS.getDependencies().iterator();
		while (itr.hasNext())
		{
			DSTree ds = ((DSTree)itr.next()).clone(this);
			parent.addChild(ds);
		}
	}

	
	public void checkExecute(RepositoryContext context) throws LocalizedException
	{
		// A program with no data sources has nothing to check.
		if(topDS != null)
			topDS.checkExecute(context, metadata);
	}
	
	public String[] getDirectDependencies()
	{
		if(topDS != null)
			return topDS.getDirectDependencies();
		
		//if topDS == null, this QP has no datasource, therefore we return a one-element array so that the result is never null
		return new String[1];
	}

	public DSTree getDependencies()
	{
		return topDS;
	}

	public boolean usesOptional(){
		return usesOptional;
	}

	public void setUsesOptional(boolean usesOptional){
		this.usesOptional = usesOptional;
	}	

	static public String columnAuthorSerializationError(IColumnAuthor author, Exception e)
	{
		// We just need to generate some trace information here which could be captured
		// later by someone who looks at the resulting xml.
		StringWriter writer = new StringWriter();
		IndentingStreamWriter serializer = new IndentingStreamWriter(writer, 3);
		serializer.startElement(author.name());
		serializer.addAttribute("id", author.getId());
		serializeExceptionStackText(e, serializer);
		serializer.endElement();
		return writer.toString();
	}

	static public void serializeExceptionStackText(Exception e, IndentingStreamWriter serializer)
	{
		serializer.addText("SERIALIZATION ERROR: " + e.toString());
		StackTraceElement[] trace = e.getStackTrace();
		// At most three stack frames are written.
		for (int i=0; i<trace.length && i<3; i++)
		{
			serializer.addText("\tat " + trace[i]);
		}
	}

	public static String PRAGMAS_LITERAL = "Pragmas";

	public static String PRAGMA_LITERAL = "Pragma";

	public static String PRAGMA_PROFILE = "profile";
}
