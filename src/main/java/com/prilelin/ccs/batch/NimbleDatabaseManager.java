/*
 * Keeps one NimbleDatabase per metadata ID and volume domain, built through the subclass's
 * createDatabase. getDatabase returns a cached database that is active without further checks. An
 * idle one is reused only while neither its definition nor any dependency has been modified since
 * it was created. Start, cancel, status and history calls look the database up this way and
 * delegate to it, locking the database itself where they read its active transaction.
 * createConnection resolves a gateway URL, either the configured one or one fetched through a
 * lazily created SOAP stub, and connects with the token's auth ID.
 */
package com.prilelin.ccs.batch;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigNode;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.GetAISServiceURI;
import com.obvivio.schemas.actuate11.wsdl.AISAPILocator;
import com.obvivio.schemas.actuate11.wsdl.AISSoapBindingStub;
import com.obvivio.util.SoapUtil;
import com.prilelin.ccs.cache.CacheV2_X;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.FullName;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.rpc.ServiceException;

/**
 * Helper metadata manager class for batch package, responsible for
 * caching the databases per metadata ID and volume.
 */
public abstract class NimbleDatabaseManager 
{
	/**
	 * Keyed by getKeyFromName; every shown access runs inside a method synchronized on this
	 * manager.
	 */
	private final HashMap m_dbs = new HashMap();
	
	protected final RepositoryClient m_metadata;
	
	/**
	 * Set by config from the "trace" value and left unset when that value is missing or empty.
	 */
	protected File m_traces;
	
	/**
	 * The literal "DEFAULT" makes getGatewayURL ask the SOAP service for the URL; any other value
	 * is used as the URL directly.
	 */
	private final String m_gatewayURL;

	protected NimbleDatabaseManager(RepositoryClient metadata, String gatewayURL)
	{
		m_metadata = metadata;
		
		m_gatewayURL = gatewayURL;
	}
	
	public void config(IConfigNode config) 
	{		
		String traces = config.getValueAsString("trace");

		if((traces != null) && !traces.equals(""))
		{
			m_traces = new File(traces);
		}
	}
	
	public final RepositoryClient getMetadata()
	{
		return m_metadata;
	}
	
	/**
	 * Returns the database controller for specified database ID. If such a controller
	 * does not exist, or a modification is stored in metadata, it would be recreated.
	 * 
	 * @param mdid
	 * @param context
	 * @return
	 * @throws LocalizedException
	 */
	public synchronized NimbleDatabase getDatabase(ObjectName mdid, RepositoryContext context)
				throws LocalizedException
	{
		String qnameDomain = getKeyFromName(mdid, context);
		
		NimbleDatabase db = (NimbleDatabase)m_dbs.get(qnameDomain);
		
		// An active database is returned without reading metadata, so definition changes never
		// replace a database in the middle of a transaction.
		if((db == null) || !db.isActive())
		{
			boolean create = false;
			// A failure to read the definition itself propagates to the caller, unlike dependency
			// read failures below, which only force a rebuild.
			IRepositoryObject object = m_metadata.read(mdid, context);
			
			if(db == null)
			{
				create = true;
			}
			else
			{
				long createTime = db.getCreateTime();
				
				// For example, a database created at 1000 ms is rebuilt if the definition was
				// modified at 1500 ms, but a modification at exactly 1000 ms is not newer and
				// leads on to the dependency checks.
				if(createTime < object.getLastModified().getTime())
				{
					create = true;
				}
				else
				{
					Set dependencies = db.getDependencies();
					Iterator it = dependencies.iterator();
					
					// The loop stops at the first dependency that forces a rebuild.
					while(!create && it.hasNext())
					{
						ObjectName depName = (ObjectName)it.next();
						
						try
						{
							IRepositoryObject dep = m_metadata.read(depName, context);
							
							if(createTime < dep.getLastModified().getTime())
							{
								create = true;
							}
						}
						catch(LocalizedException e)
						{
							// metadata read errors cause revalidation, where the user will get 
							// valid error if it persists
							create = true;
						}
					}
						
				}
			}
			
			if(create)
			{
				db = createDatabase(mdid, object, context);
				// The new instance replaces the old map entry under the same key.
				m_dbs.put(qnameDomain, db);
			}
			else
			{
				// A reused cache controller needs a cacheState that is set and not "DEFAULT"
				// (compared without case); a record matcher has none. A freshly created
				// controller skips this check.
				String state = object instanceof CacheDataSourceDefinition ? ((CacheDataSourceDefinition) object).getProperty("cacheState") : null;
				if (object instanceof CacheDataSourceDefinition && (null == state || "DEFAULT".equalsIgnoreCase(state)))
				{
					throw new LocalizedException("batch.transactions.disabled", mdid.getQualifiedName());
				}
				// changing context - refreshing context
				db.setContext(context);
			}

			// A CacheV2_X database receives the freshly read definition on both the create and
			// reuse paths, and the cast assumes the definition is a CacheDataSourceDefinition.
			if(db instanceof CacheV2_X)
			{
				((CacheV2_X)db).setCacheDefinition((CacheDataSourceDefinition)object);
			}
		}
		return db;
	}
	
	/**
	 * Combine database name and current volume to create a name such that cache databases are
	 * not confused between volumes
	 * @param mdid
	 * @param context
	 * @return
	 */
	private String getKeyFromName(ObjectName mdid, RepositoryContext context) {
		
		// For example, qualified name "a.b" in domain "vol1" gives the key "a.b_vol1".
		return mdid.getQualifiedName() + "_" + context.getDomain();
	}

	public synchronized void invalidateCache(ObjectName name, RepositoryContext context)
	{
		String qnameDomain = getKeyFromName(name, context);
		// Only the cache entry is dropped, and any active transaction is left running; the next
		// getDatabase builds a new instance.
		if (m_dbs.containsKey(qnameDomain)) {
			m_dbs.remove(qnameDomain);
		}
	}

	protected abstract NimbleDatabase createDatabase(ObjectName mdid, IRepositoryObject defn, RepositoryContext cntxt)
				throws LocalizedException;
	
	public abstract String[] getTransactionTypes(ObjectName mdid, RepositoryContext cntxt)
				throws LocalizedException;

	public abstract WorkflowTransactionSignature getTransactionSignature(ObjectName mdid, String type, RepositoryContext cntxt)
				throws LocalizedException;
	
	public abstract WorkflowParameters getDefaultTransactionParameters(ObjectName mdid, String type, RepositoryContext cntxt)
				throws LocalizedException;
	
	public abstract void setDefaultTransactionParameters(ObjectName mdid, String type, WorkflowParameters cntxt, RepositoryContext context)
				throws LocalizedException;
	
	public abstract void removeDefaultTransactionParameters(
			ObjectName mdid,
			String type,
			RepositoryContext context)
			throws LocalizedException;
	
	/**
	 * Not synchronized on the manager: getDatabase and db.startTransaction lock separately, and
	 * the transaction is already registered as active before tracing and start run.
	 */
	public String startTransaction(ObjectName mdid, String type, WorkflowParameters params, RepositoryContext cntxt, String volume, String requestID, String serverRequestID)
				throws LocalizedException
	{
		Log.info("batch.transaction.start", mdid, type, params);
		
		NimbleDatabase db = getDatabase(mdid, cntxt);

		if(db == null)
		{
			throw new LocalizedException("batch.metadata.notfound", mdid.getQualifiedName());
		}
		
		WorkflowTransaction trans = db.startTransaction(type, params, requestID, serverRequestID);
		
		Log.info("batch.transaction.created", mdid, trans.getID());
		Log.info("batch.transaction.running", mdid, trans.getID());
		
		trans.startTrace();
		// Tracing begins before the transaction is started with the caller's security token.
		trans.start(cntxt.getToken());
		
		return trans.getID();
	}
	
	public synchronized void cancelTransaction(ObjectName mdid, String wtid, RepositoryContext cntxt)
				throws LocalizedException
	{
		Log.info("batch.transaction.cancel", mdid, wtid);
		
		NimbleDatabase db = getDatabase(mdid, cntxt);
		if(db == null)
		{
			throw new LocalizedException("batch.transaction.notfound", mdid.getQualifiedName());
		}
		
		// Holding the database lock keeps signalEnd from clearing m_current between the active
		// check and user_cancel.
		synchronized (db)
		{
			if(!db.isActive())
			{
				throw new LocalizedException("batch.transaction.notrunning", mdid.getQualifiedName(), wtid);
			}
			
			WorkflowTransaction wt = db.getActiveTransaction();
			
			// A null wtid cancels whatever transaction is active, and otherwise the IDs must
			// match.
			if((wtid != null) && !wt.getID().equals(wtid))
			{
				throw new LocalizedException("batch.transaction.notrunning", mdid.getQualifiedName(), wtid);
			}

			wt.user_cancel();
		}
	}
	
	public WorkflowTransactionStatus getTransactionStatus(ObjectName mdid, String wtid, RepositoryContext cntxt)
				throws LocalizedException
	{
		NimbleDatabase db = getDatabase(mdid, cntxt);
		if(db == null)
		{
			throw new LocalizedException("batch.metadata.notfound", mdid.getQualifiedName());
		}
		
		return db.getStatus(wtid);
	}
	
	/**
	 * Each database is checked under its own lock so isActive and getActiveStatus see the same
	 * m_current; the array is sized to the matches, in map iteration order.
	 */
	public synchronized WorkflowTransactionStatus[] getActiveTransactions()
				throws LocalizedException
	{
		List statuses = new LinkedList();
		
		Iterator it = m_dbs.values().iterator();
		
		while(it.hasNext())
		{
			NimbleDatabase db = (NimbleDatabase)it.next();
			synchronized (db)
			{
				if(db.isActive())
				{
					statuses.add(db.getActiveStatus());
				}
			}
		}
		
		WorkflowTransactionStatus[] result = new WorkflowTransactionStatus[statuses.size()];
		
		int i = 0; 
		
		Iterator it1 = statuses.iterator();
		
		while(it1.hasNext())
		{
			result[i++] = (WorkflowTransactionStatus)it1.next();
		}
		
		return result;
	}
	
	public WorkflowTransactionStatus[] getLastTransactions(ObjectName mdid, int number, RepositoryContext cntxt)
				throws LocalizedException
	{
		NimbleDatabase db = getDatabase(mdid, cntxt);
		if(db == null)
		{
			throw new LocalizedException("batch.metadata.notfound", mdid.getQualifiedName());
		}
		
		return db.getLastTransactions(number);
	}
	
	/**
	 * Active transactions are cancelled through user_cancel, and the databases remain in the map.
	 */
	public synchronized void shutdown()
	{
		Log.info("batch.shutdown");
		
		Iterator it = m_dbs.values().iterator();
		
		while(it.hasNext())
		{
			NimbleDatabase db = (NimbleDatabase)it.next();
			
			synchronized (db)
			{
				if(db.isActive())
				{
					WorkflowTransaction wt = db.getActiveTransaction(); 
					Log.info("batch.transaction.cancel", db.getMetadataID(), wt.getID());
					wt.user_cancel();
				}
			}
		}
	}
	
	/**
	 * Built on the first "DEFAULT" lookup and reused afterwards; its headers are rewritten on
	 * every call.
	 */
	private AISSoapBindingStub m_stub = null;

    
	/**
	 * Synchronized so one caller's AuthId and TargetVolume headers on the shared stub are not
	 * replaced by another's before the request is sent.
	 */
	private synchronized String getGatewayURL(String authId, String domain)
				throws RemoteException, ServiceException
	{
		if(m_gatewayURL.equals("DEFAULT"))
		{
	        if (m_stub == null) {
	        	try {
			        String dispatchURL = SoapUtil.getDispatchURL();
	
			        AISAPILocator locator = new AISAPILocator();
			        m_stub = (AISSoapBindingStub)locator.getAISSoapPort(new URL(dispatchURL));
	        	} catch (MalformedURLException ex) {
	        		// A bad dispatch URL is wrapped in the declared ServiceException.
	        		throw new ServiceException(ex);
	        	}
	        }
	        
	        // Old headers are cleared so each request carries only this caller's locale, auth ID
	        // and target volume.
	        m_stub.clearHeaders();
	        m_stub.setHeader(null, "Locale", "en_US");
	        m_stub.setHeader(null, "AuthId", authId);
	        m_stub.setHeader(null, "TargetVolume", domain);

	        return m_stub.getAISServiceURI(new GetAISServiceURI()).getAISServiceURI();
		}
		else
		{
			return m_gatewayURL;
		}
	}
	
	public IConnection createConnection(ISecurityToken token)
				throws RemoteException, LocalizedException, ServiceException
	{
		// The domain of the token holder's full name selects the volume used in the gateway
		// lookup.
		FullName name = new FullName(token.getHolder());
		HashMap credentials = new HashMap();
		String authId = token.getAuthId();
		
		credentials.put("authId", authId);
		// Only the auth ID goes into the credentials map, and the same ID authenticates both the
		// gateway lookup and the connection.
		return (IConnection)ConnectionFactory.connect(getGatewayURL(authId, name.getDomain()), "AuthId", credentials);
	}

}
