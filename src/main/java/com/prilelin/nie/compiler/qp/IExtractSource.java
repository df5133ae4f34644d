package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.prilelin.metadata.ISQLDefinition;
import com.prilelin.metadata.N2NDataSourceDefinition;
import com.prilelin.metadata.N2NFunctionDefinition;
import com.prilelin.metadata.NAPDataSourceDefinition;
import com.prilelin.metadata.NAPFunctionDefinition;
import com.prilelin.metadata.QueryFunctionDefinition;
import com.prilelin.metadata.SQLDataSourceDefinition;
import com.prilelin.metadata.ViewDefinition;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IExtractSource
 */
public abstract class IExtractSource extends IExtractOperator
{

	/**
	 * DS_TYPE_UNKNOWN
	 */
	public static final int DS_TYPE_UNKNOWN = 0;

	/**
	 * DS_TYPE_SQL_TABLE
	 */
	public static final int DS_TYPE_SQL_TABLE = 1;

	/**
	 * DS_TYPE_NAP
	 */
	public static final int DS_TYPE_NAP = 2;

	/**
	 * DS_TYPE_N2N
	 */
	public static final int DS_TYPE_N2N = 3;

	/**
	 * DS_TYPE_VIEW
	 */
	public static final int DS_TYPE_VIEW = 4;

	/**
	 * DS_TYPE_NATIVE_SQL_QUERY
	 */
	public static final int DS_TYPE_NATIVE_SQL_QUERY = 5;

	/**
	 * DS_TYPE_SQL_STORED_PROC
	 */
	public static final int DS_TYPE_SQL_STORED_PROC = 6;

	/**
	 * DS_TYPE_ODA
	 */
	public static final int DS_TYPE_ODA = 7;

	/**
	 * DS_TYPE_DERIVED_TABLE
	 */
	public static final int DS_TYPE_DERIVED_TABLE = 8;

	/**
	 * Shared marker for an optional parameter slot, compared by identity. It is never registered
	 * as a column user and serializes as an empty OPT_PARAM element.
	 */
	public static final Sequence OPT_PARAM = new Sequence(null, null);

	/**
	 * Holds an ObjectName naming a repository definition, a Column, or a QueryProgram for a
	 * derived table. getDataSourceType classifies the source by which of these it is.
	 */
	private Object datasource;

	// List of parameters
	private List parameters = new ArrayList();

	// Flag for whether source was NATIVE_SQL table, i.e.
	// implemented as a NativeSQL statement
	private boolean isNative;

	private boolean isCandidateForPruning;

	/**
	 * Primary key columns of this source, filled by addPrimaryKey or mapped over from an original
	 * in cloneUsingMap.
	 */
	private final Set pKeys = new ArraySet();

	protected final Map properties = new HashMap();

	/**
	 * @param containingExtractProgram
	 *            com.prilelin.nie.compiler.qp.ExtractProgram
	 * @param type
	 *            int
	 * @param dataSource
	 *            Object
	 */
	public IExtractSource(ExtractProgram containingExtractProgram, int type,
			Object dataSource)
	{
		// Sources are leaves, so they have no input column and an empty operand array.
		super(containingExtractProgram, type, null);
		datasource = dataSource;
		operands = new IExtractOperator[0];
		resetInputOutputColumns();

		isNative = false;
		isCandidateForPruning = false;
	}

	/**
	 * @param containingExtractProgram
	 *            com.prilelin.nie.compiler.qp.ExtractProgram
	 * @param type
	 *            int
	 * @param orig
	 *            the source to copy from
	 */
	protected IExtractSource(ExtractProgram containingExtractProgram, int type,
			IExtractSource orig)
	{
		// Copies only the native flag and cardinality. The data source, parameters, keys and
		// pruning flag are filled in by cloneUsingMap once the copy's columns exist.
		super(containingExtractProgram, type, null);
		operands = new IExtractOperator[0];
		resetInputOutputColumns();

		isNative = orig.isNative;
		setCardinality(orig.getCardinality());
	}

	/**
	 * Completes a copy. The local map pairs the original's authored columns with this copy's by
	 * position, so both must author the same columns in the same order. m rewires the data source
	 * and parameter columns, and anything not in m keeps its original object.
	 */
	protected void cloneUsingMap(IExtractSource orig, Map m)
	{
		Map localMap = new HashMap();
		createLocalMap(orig, this, localMap);
		addPrimaryKeys(orig.getPrimaryKeys(), localMap);
		isCandidateForPruning = orig.isCandidateForPruning;

		datasource = orig.datasource;

		// If we need to rewire the data source
		Object replacement;
		if ((replacement = m.get(datasource)) != null)
		{
			datasource = replacement;
		}
		// The original's parameters are taken as they are, then column parameters are swapped for
		// their mapped counterparts.
		parameters.addAll(orig.parameters);

		_replaceParameters(m);
	}

	public abstract com.obvivio.common.xml.schema.QName getRootName();

	public abstract void removeColumn(Column col);

	public void setDataSource(ObjectName datasource)
	{
		this.datasource = datasource;
	}

	/**
	 * Moves the use registration from any previous column source to the new one, so column user
	 * lists stay in step with the data source.
	 */
	public void setDataSource(Column column)
	{
		if (datasource != null)
		{
			if (datasource instanceof Column)
			{
				detachUse((Column)datasource);
			}
		}

		datasource = column;
		attachUse(column);
	}

	public void setDataSource(QueryProgram qp)
	{
		datasource = qp;
	}

	public Object getDataSource()
	{
		return datasource;
	}

	/**
	 * Get the physical store that the NisExtract operates against.
	 * 
	 * @return ObjectName
	 * @param context
	 *            com.prilelin.repository.RepositoryContext
	 */
	public ObjectName getPhysicalStoreName(RepositoryContext context)
			throws LocalizedException
	{
		// Only plain SQL tables have a physical store. Native SQL, views, NAP, N2N and derived
		// tables all throw here.
		int dsType = getDataSourceType(context);
		if (dsType != DS_TYPE_SQL_TABLE)
		{
			throw new IllegalStateException(
					"LMatch is not against SQLDataSourceDefinition"
							+ this.toString());
		}

		QueryProgram qp = getQueryProgram();
		SQLDataSourceDefinition def = (SQLDataSourceDefinition) qp
				.getDataSource((ObjectName) datasource, context);
		return def.getPhysicalStore();
	}

	/**
	 * Is the table underlying this extract mapped to an NAP
	 * 
	 * @return boolean
	 */
	public boolean isNap(com.prilelin.repository.RepositoryContext context)
			throws com.obvivio.common.localization.LocalizedException
	{
		return getDataSourceType(context) == DS_TYPE_NAP;
	}

	/**
	 * Gets the kind of data source that this extract operator refers to.
	 * 
	 * @return int
	 * @param context
	 *            com.prilelin.repository.RepositoryContext
	 */
	public int getDataSourceType(com.prilelin.repository.RepositoryContext context)
			throws com.obvivio.common.localization.LocalizedException
	{
		// Derived tables carry a QueryProgram rather than a repository name, so they are checked
		// first. Any other source that is not an ObjectName is reported as unknown.
		if (datasource instanceof com.prilelin.nie.compiler.qp.QueryProgram)
		{
			return DS_TYPE_DERIVED_TABLE;
		}
		if (!(datasource instanceof ObjectName))
		{
			return DS_TYPE_UNKNOWN;
		}

		com.prilelin.repository.ObjectName dsname = (com.prilelin.repository.ObjectName) datasource;
		com.prilelin.repository.IRepositoryObject def = getQueryProgram()
				.getDefinition(dsname, context);
		if (def instanceof NAPDataSourceDefinition
				|| def instanceof NAPFunctionDefinition)
		{
			return DS_TYPE_NAP;
		}
		else if (def instanceof N2NDataSourceDefinition
				|| def instanceof N2NFunctionDefinition)
		{
			return DS_TYPE_N2N;
		}
		else if (def instanceof ViewDefinition
				|| def instanceof QueryFunctionDefinition)
		{
			return DS_TYPE_VIEW;
		}
		else if (def instanceof ISQLDefinition)
		{
			// If it's a native SQL Query, then the table type
			// could be ODA, or stored proc
			if (!isNative)
			{
				return DS_TYPE_SQL_TABLE;
			}

			// The native statement's metadata is expected to describe a single table. That table's
			// type decides between stored procedure, ODA and plain native query.
			ISQLDefinition sqlDef = (ISQLDefinition) def;
			SQLTableBase.Type type = sqlDef.getSQLMetadata().getOnlyTable()
					.getType();
			if (type == SQLTableBase.Type.STORED_PROC)
			{
				return DS_TYPE_SQL_STORED_PROC;
			}
			if (type == SQLTableBase.Type.ODA)
			{
				return DS_TYPE_ODA;
			}

			return DS_TYPE_NATIVE_SQL_QUERY;
		}
		else
		{
			return DS_TYPE_UNKNOWN;
		}
	}

	/**
	 * @return boolean
	 */
	public boolean isNative()
	{
		return isNative;
	}

	/**
	 * @param isNative
	 *            boolean
	 */
	public void setNative(boolean isNative)
	{
		this.isNative = isNative;
	}

	/**
	 * The data source counts as a primary use only when it is a Column. Parameter columns are
	 * reported separately as secondary uses.
	 */
	public Set getColumnUses(Set results)
	{
		if (datasource != null)
		{
			if (datasource instanceof Column)
			{
				results.add(datasource);
			}
		}
		return results;
	}

	public Set getSecColumnUses()
	{
		// Returns a shared immutable empty set when there are no parameters, so callers must not
		// add to the result.
		if (parameters.isEmpty())
			return Collections.EMPTY_SET;

		return getSecColumnUses(new ArraySet(5));
	}

	public Set getSecColumnUses(Set results)
	{
		int size = parameters.size();
		for (int i = 0; i < size; i++)
		{
			IExprEntity entity = (IExprEntity) parameters.get(i);
			// OPT_PARAM holds no column and is skipped.
			if (entity != OPT_PARAM)
			{
				Column.getColumnUses(entity, results);
			}
		}

		return results;
	}

	/**
	 * Rewrites each parameter through m in place. Secondary-user registrations are left as they
	 * were.
	 */
	public void replaceSecColumnUses(Map m)
	{
		if (parameters.isEmpty())
		{
			return;
		}

		int size = parameters.size();
		for (int i = 0; i < size; i++)
		{
			IExprEntity entity = (IExprEntity) parameters.get(i);
			entity = ExprUtil.replace(entity, m);
			parameters.set(i, entity);
		}
	}

	/**
	 * The base class replaces its own uses first, then the data source is rewired when m maps it,
	 * then parameter columns.
	 */
	protected void _replaceColumnUses(Map m)
	{
		super._replaceColumnUses(m);

		Object replacement;
		if ((replacement = m.get(datasource)) != null)
		{
			datasource = replacement;
		}

		_replaceParameters(m);
	}

	/**
	 * @return boolean
	 */
	public boolean isCandidateForPruning()
	{
		return isCandidateForPruning;
	}

	/**
	 * @param isCandidateForPruning
	 *            boolean
	 */
	public void setCandidateForPruning(boolean isCandidateForPruning)
	{
		this.isCandidateForPruning = isCandidateForPruning;
	}

	/**
	 * Only parameters that are a Column, or an Expr whose first operand is a Column, are
	 * considered. A mapped column is swapped for its counterpart, inside the wrapping Expr when
	 * there is one. The new column lists
	 * this operator as a user only if the old column had users.
	 */
	protected void _replaceParameters(Map m)
	{
		for (int i = 0; i < parameters.size(); i++)
		{
			Object lmatchParam = parameters.get(i);
			Column column = null;
			// Parameters might be expr(Columns) if we did a transformation
			// like making some SQL literal binary ( where there is no
			// PS type) into Binary(literal) in chained Lmatch simplification
			if (lmatchParam instanceof Expr)
			{
				Expr expr = (Expr) lmatchParam;
				lmatchParam = expr.getOperand(0);
			}
			if (lmatchParam instanceof Column)
			{
				Column originalColumn = (Column) lmatchParam;
				Column replacementColumn;
				if ((replacementColumn = (Column) m.get(originalColumn)) != null)
				{
					if (!originalColumn.getUsers().isEmpty())
					{
						replacementColumn.addUser(this);
					}
					Object param = parameters.get(i);
					parameters.set(i, param instanceof Expr ? ExprUtil.replace((IExprEntity) ((Expr) param).clone(),
							Collections.singletonMap(originalColumn, replacementColumn)) : replacementColumn);
				}
			}
		}
	}

	/**
	 * @return java.util.Set
	 */
	public Set getPrimaryKeys()
	{
		return pKeys;
	}

	/**
	 * Adds the mapped counterparts of the given keys to the primary key set
	 * 
	 * @param pKeys
	 *            java.util.Set of Column
	 * @param m
	 *            map from the given keys to their counterparts
	 */
	protected void addPrimaryKeys(Set pKeys, Map m)
	{
		// Keys with no counterpart in m are dropped rather than copied.
		Column col;
		Iterator iter = pKeys.iterator();
		while (iter.hasNext())
		{
			col = (Column) iter.next();
			if (m.get(col) != null)
				this.pKeys.add(m.get(col));
		}
	}

	/**
	 * Adds a primary key into the primary key set
	 * 
	 * @param col
	 *            Column
	 */
	public void addPrimaryKey(Column col)
	{
		pKeys.add(col);
	}

	/**
	 * @param cardinality
	 *            long
	 */
	public void setCardinality(long cardinality)
	{
		this.cardinality = cardinality;
	}

	public List getParameters()
	{
		// Read-only view. Changes go through addParameter, setParameters and removeParameter so
		// that secondary-user registration stays in step.
		return Collections.unmodifiableList(parameters);
	}

	/**
	 * Adds an IExprEntity to the list of parameters and registers this
	 * operator as a secondary user of the columns it uses. OPT_PARAM is added
	 * without tracking.
	 * 
	 * @param param
	 *            The parameter.
	 */
	public void addParameter(IExprEntity param)
	{
		parameters.add(param);
		if (param == OPT_PARAM)
		{
			return;
		}
		Set columnUses = Column.getColumnUses(param);
		Iterator it = columnUses.iterator();
		while (it.hasNext())
		{
			Column column = (Column) it.next();
			column.addSecUser(this);
		}
	}

	public void addParameters(List params)
	{
		int size = params.size();
		for (int i = 0; i < size; i++)
		{
			addParameter((IExprEntity) params.get(i));
		}
	}

	public void setParameters(List params)
	{
		// Detach first so columns of the old parameters stop listing this operator; addParameters
		// then registers the columns of the new ones.
		detachSecUses();
		parameters.clear();
		addParameters(params);
	}

	public IExprEntity getParameter(int index)
	{
		return (IExprEntity) parameters.get(index);
	}

	public void removeParameter(int index)
	{
		// All secondary registrations are dropped and rebuilt from the remaining parameters,
		// rather than working out which columns only the removed parameter used.
		detachSecUses();
		parameters.remove(index);
		attachSecUses();
	}

	public boolean hasParameters()
	{
		return !parameters.isEmpty();
	}

	public int getNumParameters()
	{
		return parameters.size();
	}

	public void setProperty(String key, List value)
	{
		properties.put(key, value);
	}

	public void setProperty(String key, String value)
	{
		properties.put(key, value);
	}

	public String getProperty(String key)
	{
		// Throws ClassCastException if the key was stored through the List overload; use
		// getListProperty for those keys.
		return (String) properties.get(key);
	}

	public List getListProperty(String key)
	{
		return (List) properties.get(key);
	}

	/**
	 * @param _repositoryContext
	 *            com.prilelin.repository.RepositoryContext
	 * @return boolean
	 */
	public boolean isRemoteNIS(
			com.prilelin.repository.RepositoryContext _repositoryContext)
			throws com.obvivio.common.localization.LocalizedException
	{
		return getDataSourceType(_repositoryContext) == DS_TYPE_N2N;
	}

	/**
	 * @param _repositoryContext
	 *            com.prilelin.repository.RepositoryContext
	 * @return boolean
	 */
	public boolean isViewDataSource(
			com.prilelin.repository.RepositoryContext _repositoryContext)
			throws com.obvivio.common.localization.LocalizedException
	{
		// Derived tables count as views here.
		return (getDataSourceType(_repositoryContext) == DS_TYPE_VIEW || getDataSourceType(_repositoryContext) == DS_TYPE_DERIVED_TABLE);
	}

	/**
	 * Pairs columns by index, so the copy must have at least as many authored columns as the
	 * original.
	 */
	protected void createLocalMap(IExtractSource orig, IExtractSource copy,
			Map localMap)
	{
		ArraySet oldColumns = orig.getAuthoredColumns();
		ArraySet newColumns = copy.getAuthoredColumns();

		int len = oldColumns.size();
		for (int i = 0; i < len; i++)
		{
			localMap.put(oldColumns.get(i), newColumns.get(i));
		}
	}

	/**
	 * Writes one child element per parameter in list order, keeping parameter positions. OPT_PARAM
	 * becomes an empty OPT_PARAM element.
	 */
	protected void serializeParams(com.obvivio.common.xml.serialization.XMLSerializer serializer)
	{
		serializer.startElement("Parameters");
		int size = parameters.size();
		for (int i = 0; i < size; i++)
		{
			IExprEntity param = getParameter(i);
			if (param == OPT_PARAM)
			{
				serializer.startElement("OPT_PARAM");
				serializer.endElement();
			}
			else
			{
				param.xmlSerialize(serializer);
			}
		}
		serializer.endElement();
	}
	
}
