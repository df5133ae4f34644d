/*
 * Base class for one metadata-defined database that runs workflow transactions one at a time, with
 * subclasses supplying the SQL steps and the transactor for each type. The status and history
 * methods open a fresh AtomicConnection, run sqlCheckIncomplete before their SQL reads until one
 * such check has succeeded, and close the connection in finally. startTransaction runs the same
 * check and records the new transaction in m_current. The database counts as active until
 * signalEnd is called with that transaction's ID. Every method touching m_current or
 * m_checkIncomplete is synchronized on this instance, and the manager also locks the instance
 * directly when it reads or cancels the active transaction.
 */
package com.prilelin.ccs.batch;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.ccs.AtomicConnection;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;

import java.util.Map;
import java.util.Set;

public abstract class NimbleDatabase
{	
	protected final ObjectName m_mdid;
	
	/**
	 * Unlike the other state, this can be replaced through setContext, which the manager calls
	 * when it reuses a cached instance; getVolume reads the domain of its full name.
	 */
	protected RepositoryContext m_context;

	/**
	 * Metadata object names whose last-modified times the manager compares with m_createTime to
	 * decide whether to rebuild this instance.
	 */
	protected final Set m_dependencies;
	
	/**
	 * Wall-clock milliseconds at construction; the manager rebuilds this instance if the
	 * definition or a dependency was modified later than this.
	 */
	protected final long m_createTime;
	
	/**
	 * Maps a transaction type to its default WorkflowParameters; a type with no entry yields null
	 * from getDefaultParameters.
	 */
	protected final Map m_defaults;

	protected final NimbleDatabaseManager m_manager;
	
	protected final String m_dbtype;

	/**
	 * Passed with m_dbtype to every AtomicConnection built by createConnection.
	 */
	protected final Map m_cninfo;

	/**
	 * Cleared only after sqlCheckIncomplete returns normally, so a check that throws is attempted
	 * again on the next SQL-using call.
	 */
	protected boolean m_checkIncomplete = true;
	
	/**
	 * Non-null makes isActive true and makes startTransaction refuse a second top-level
	 * transaction.
	 */
	protected WorkflowTransaction m_current = null;
	
	NimbleDatabase(ObjectName mdid, RepositoryContext cntxt, Set dependencies, Map defaults, String dbtype, Map cninfo, 
				NimbleDatabaseManager manager)
	{			
		m_mdid = mdid;
		m_context = cntxt;

		m_dependencies = dependencies;
		m_manager = manager;
		
		m_createTime = System.currentTimeMillis();
		
		m_defaults = defaults;
		
		m_dbtype = dbtype;
		m_cninfo = cninfo; 
	}	
	
	public void setContext(RepositoryContext cntxt)
	{
		m_context = cntxt;
	}

	public ObjectName getMetadataID()
	{
		return m_mdid;
	}

	public RepositoryContext getContext()
	{
		return m_context;
	}

	public String getVolume()
	{
		return m_context.getFullName().getDomain();
	}

	public Set getDependencies()
	{
		return m_dependencies;
	}
	
	public NimbleDatabaseManager getManager()
	{
		return m_manager;
	}
	
	public long getCreateTime()
	{
		return m_createTime;
	}
	
	public String getDatabaseType()
	{
		return m_dbtype;
	}
	
	/**
	 * 
	 * @return The connection parameters of this database.
	 * @throws LocalizedException
	 */
	public Map getConnectionParameters()
				throws LocalizedException
	{
		return m_cninfo;
	}
	
	public WorkflowParameters getDefaultParameters(String type)
	{
		return (WorkflowParameters)m_defaults.get(type);
	}
	
	public synchronized boolean isActive()
	{
		return m_current != null;
	}
	
	public synchronized WorkflowTransactionStatus getActiveStatus()
	{
		// Wraps m_current as is, so it must be called only while active; getLatestTransaction and
		// getStatus check isActive first.
		return new WorkflowTransactionStatus(m_current);
	}
	
	public synchronized WorkflowTransaction getActiveTransaction()
	{
		return m_current;
	}
	
	public synchronized WorkflowTransactionStatus getLatestTransaction()
				throws LocalizedException
	{
		// The active transaction is answered from memory without opening a connection.
		if(isActive())
		{
			return getActiveStatus();
		}
		else
		{
			String wtid;
			BaseConnection conx = null;
			
			try
			{
				conx = createConnection();
				
				if(m_checkIncomplete)
				{	
					sqlCheckIncomplete(conx);
					m_checkIncomplete = false;
				}
				
				// The subclass decides which ID is the latest, and that ID is then loaded in full
				// on the same connection.
				wtid = sqlGetLatestTransaction(conx);		
				WorkflowTransaction wt = sqlGetTransaction(conx, wtid);
				return new WorkflowTransactionStatus(wt);
			}
			finally
			{
				if(conx != null)
				{
					conx.close();
				}
			}
		}		
	}
	
	public synchronized WorkflowTransactionStatus getStatus(String wtid)
				throws LocalizedException
	{
		// Only the active transaction with a matching ID is served from memory; any other ID,
		// including a finished one, is loaded from the database.
		if(isActive() && m_current.getID().equals(wtid))
		{
			return getActiveStatus();
		}
		else
		{
			BaseConnection conx = null;
			
			try
			{
				conx = createConnection();
				
				if(m_checkIncomplete)
				{	
					sqlCheckIncomplete(conx);
					m_checkIncomplete = false;
				}
				
				WorkflowTransaction wt = sqlGetTransaction(conx, wtid);
				return new WorkflowTransactionStatus(wt);
			}
			finally
			{
				if(conx != null)
				{
					conx.close();
				}
			}
		}		
	}
	
	public synchronized WorkflowTransactionStatus[] getLastTransactions(int n)
				throws LocalizedException
	{
		BaseConnection conx = null;
		
		try
		{
			conx = createConnection();
			
			if(m_checkIncomplete)
			{	
				sqlCheckIncomplete(conx);
				m_checkIncomplete = false;
			}
			
			// n is passed unchanged, and the result holds one status per returned transaction in
			// the same order, so its length follows the subclass's query.
			WorkflowTransaction[] history = sqlGetLastTransactions(conx, n);
			
			WorkflowTransactionStatus[] result = new WorkflowTransactionStatus[history.length];
			for(int i = 0; i < history.length; i++)
			{
				result[i] = new WorkflowTransactionStatus(history[i]);
			}
			return result;	
		}
		finally
		{
			if(conx != null)
			{
				conx.close();
			}
		}
	}
	
	public synchronized WorkflowTransaction startTransaction(String type, WorkflowParameters userParams, String requestID, String serverRequestID)
				throws LocalizedException
	{
		// A second start fails with the qualified name until signalEnd clears m_current.
		if(m_current != null)
		{
			throw new LocalizedException("batch.transaction.alreadyrunning", m_mdid.getQualifiedName());
		}
		
		WorkflowTransactor transactor = getTransactor(type);
		
		if(transactor == null)
		{
			throw new LocalizedException("batch.transactiontype.notfound", m_mdid.getQualifiedName(), type);
		}
		
		// userParams is dereferenced, so it must not be null; the defaults for the type may be
		// null when none are stored.
		WorkflowParameters fullParams = userParams.fillParams(getDefaultParameters(type));
		

		BaseConnection conx = null;
		
		try
		{		
			conx = createConnection();
			
			if(m_checkIncomplete)
			{
				sqlCheckIncomplete(conx);
				
				m_checkIncomplete = false;
			}		
			
			WorkflowTransaction wt = sqlStartTransaction(conx, type, fullParams, transactor, requestID, serverRequestID);
		
			// m_current is assigned only after sqlStartTransaction returns, so a failed start
			// leaves the database inactive.
			m_current = wt;
			return wt;
		}
		catch(LocalizedException e)
		{
			// On failure the connection is closed before the exception is rethrown.
			if(conx != null)
			{
				conx.close();
			}
			
			throw e;
		}
	}
	
	public synchronized WorkflowTransaction startNestedTransaction(WorkflowTransaction parent, String type, WorkflowParameters parameters)
				throws LocalizedException
	{
		// Nested starts neither check nor set m_current, so they can run while a parent is active,
		// and no connection is opened here.
		WorkflowTransactor transactor = getTransactor(type);
		
		if(transactor == null)
		{
			throw new LocalizedException("batch.transactiontype.notfound", m_mdid.getQualifiedName(), type);
		}
		
		try
		{
			return sqlStartNestedTransaction(parent, type, parameters, transactor);
		}
		catch(Throwable t)
		{
			throw t;
		}
	}
	
	public synchronized void signalEnd(String wtid)
	{
		// Clears only on a matching ID, so an end signal from an earlier transaction does not
		// clear a newer active one.
		if((m_current != null) && (m_current.getID().equals(wtid)))
		{
			m_current = null;
		}
	}
	
	public synchronized void signalComplete(String m_wtid, ISecurityToken m_token) throws LocalizedException
	{
	}
	
	/**
	 * Returns a new AtomicConnection built from the database type and the connection parameters.
	 *  
	 * @return
	 * @throws LocalizedException
	 */
	protected AtomicConnection createConnection()
				throws LocalizedException
	{
		// Each call builds a new connection, which the caller owns and closes.
		return new AtomicConnection(m_dbtype, m_cninfo);
	}
	
	public abstract WorkflowTransactor getTransactor(String type)
				throws LocalizedException;
	
	public abstract String sqlGetLatestTransaction(BaseConnection conx)
				throws LocalizedException;
	
	public abstract WorkflowTransaction sqlGetTransaction(BaseConnection conx, String wtid)
				throws LocalizedException;
	
	public abstract WorkflowTransaction[] sqlGetLastTransactions(BaseConnection conx, int n)
				throws LocalizedException;
	
	public abstract WorkflowTransaction sqlStartTransaction(BaseConnection conx, String type, WorkflowParameters params, WorkflowTransactor tr, String requestID, String serverRequestID)
				throws LocalizedException;
	
	public abstract WorkflowTransaction sqlStartNestedTransaction(WorkflowTransaction parent, String type, WorkflowParameters params, WorkflowTransactor tr)
				throws LocalizedException;
	
	public abstract void sqlSetTransactionAnnotation(BaseConnection conx, String wtid, String text)
				throws LocalizedException;

	public abstract void sqlSetTransactionProgress(BaseConnection conx, String wtid, String progress)
				throws LocalizedException;

	public abstract long sqlCompleteTransaction(BaseConnection conx, String wtid, String result, String annotation)
				throws LocalizedException;
	
	public abstract long sqlAbortTransaction(BaseConnection conx, String wtid, String m_abandoned)
				throws LocalizedException;
	
	public abstract long sqlCancelTransaction(BaseConnection conx, String wtid, String m_cancelled)
				throws LocalizedException;
	
	public abstract void sqlCheckIncomplete(BaseConnection conx)
				throws LocalizedException;
}
