package com.prilelin.nap.manager;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ThreadPool;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.util.Util;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.adapters.n2n.Nimble2NimbleAdapter;
import com.prilelin.nap.host.AdapterHost;
import com.prilelin.nap.host.IExecAdapterHost;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/** 
 * The AdapterManager is a singleton class that manages the Nimble Adapters
 * listed in the "NAP Adapters" configuration node and hands out connections
 * to them.
 */
public class AdapterManager {

	/**
	 * Accepts names that start with "nimble" and whose first ".jar" ends the name. For example,
	 * "nimble-core.jar" is accepted, while "nimble.jar.jar" and "core-nimble.jar" are not.
	 */
	private static class JarFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			if (name.indexOf(".jar") == name.length() - 4 && name.indexOf("nimble") == 0)
				return true;
			return false;
		}
	}
	
	private static AdapterManager instance = null;
	private ThreadPool m_queryThreadPool = null;
	private IConfigDB m_config;
	private HashMap m_adapters;
	private ClassLoader m_cl = null;
	
	private AdapterManager(IConfigDB config) {
		m_config = config;
		m_queryThreadPool = new ThreadPool(20, "Adapter Thread Pool", 5, true);
		m_adapters = new HashMap();
		// Each entry's value is a class name. Entries that fail to load or instantiate are skipped
		// without notice. If two adapters report the same getName(), the later entry replaces the
		// earlier one.
		IConfigEntry[] entries = m_config.getChildNode("NAP Adapters").entries();
		int n = entries.length;
		for (int i = 0; i < n; i++) {
			String className = entries[i].getValueAsString();
			Class adapterClass = null;
			try {
				// The normal class path is tried first. The nimble jars under the deploy lib
				// directory are searched only if that fails.
				adapterClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				adapterClass = searchForJarFile(className);
			}
			if (adapterClass == null) continue;
			try {
				IAdapter adapter = (IAdapter) adapterClass.newInstance();
				m_adapters.put(adapter.getName(), adapter);
			} catch (Exception x) {
			}
		}
	}
	
	/**
	 * The instance is built on first call from ConfigUtil.getConfigDB() and reused afterwards.
	 */
	public static synchronized AdapterManager getAdapterManager() {
		if (instance == null)
			instance = new AdapterManager(ConfigUtil.getConfigDB());
		return instance;
	}
	
	/**
	 * Returns a listing of supported Nimble Adapters
	 */
	public String[] getSupportedAdapters(NAPAdapterType type) {
		ArrayList res = new ArrayList();
		Iterator itr = m_adapters.values().iterator();
		while (itr.hasNext()) {
			IAdapter adapter = (IAdapter) itr.next();
			// A null type returns every adapter. Otherwise types are matched by reference. The
			// order follows the HashMap.
			if (type == null || adapter.getType() == type)
				res.add(adapter.getName());
		}
		return (String[]) res.toArray(new String[res.size()]);
	}
	
	/**
	 * Returns true if the given adapter is supported on this system
	 * @param name is the name of the adapter
	 */
	public boolean isAdapterSupported(String name) {
		return m_adapters.containsKey(name);
	}

	public IAdapter getAdapter(String adapterType) throws LocalizedException {
		IAdapter adapter = (IAdapter) m_adapters.get(adapterType);
		if (adapter == null)
			throw new LocalizedException("nie.config.UnknownAdapterType", adapterType);
		return adapter;
	}
	

	/**
	 * Get a connection to an adapter 
	 * @param connProps is the connection properties
	 */
	public IExecAdapterHost getAdapterConnection(String adapterType, Map connProps) 
			throws LocalizedException {
		IAdapter adapter;
		// "Nimble2Nimble" gets a fresh adapter on every call and never goes through the configured
		// map, so it works even when it is not listed.
		if (adapterType.equals("Nimble2Nimble"))
			adapter = new Nimble2NimbleAdapter();
		else {
			adapter = getAdapter(adapterType);
		}
		return new AdapterHost(this, adapter, connProps);
	}
	
	/**
	 * Get a connection to an adapter
	 * @param connStr is the semicolon separated list of name=value connection properties
	 */
	public IExecAdapterHost getAdapterConnection(String adapterType, String connStr) 
			throws LocalizedException {
		Map map = new HashMap();
		// Splits "a=1;b=2" into {a=1, b=2}. A pair with no '=' or no value throws
		// NoSuchElementException. For "a=b=c", only "b" is kept. A repeated name keeps its last
		// value.
		StringTokenizer stok = new StringTokenizer(connStr, ";");
		while (stok.hasMoreTokens()) {
			String strval = stok.nextToken();
			StringTokenizer eqtok = new StringTokenizer(strval, "=");
			String s = eqtok.nextToken();
			String val = eqtok.nextToken();
			map.put(s, val);
		}
		return getAdapterConnection(adapterType, map);
	}

	// runs the job on the shared adapter thread pool
	public boolean assignToThread(Runnable r) {
		m_queryThreadPool.runJob(r);
		return true;
	}

	/**
	 * Returns null when there is no Deployment node. A missing Location, or "DEFAULT", falls back
	 * to the server home.
	 */
	private String getDeployDirectory() {
		IConfigNode deployment = m_config.root().getChildNode("Deployment");
		if (deployment == null)
			return null;
		IConfigEntry entry  = deployment.getChildEntry("Location");
		if (entry == null || entry.getValueAsString().equals("DEFAULT")) {
			// fall back to the actuate server home
			return Util.getActuateServerHome();
		}
		
		return entry.getValueAsString();
	}
	
	private Class searchForJarFile(String cName) {
		//try to look for nimble jar files in the web server lib directory and search for 
		//the specified class
		String nimble_lib = null;
		try {
			String deploy_dir = getDeployDirectory();
			if (deploy_dir == null)
				return null;
			nimble_lib = deploy_dir + System.getProperty("file.separator") + "lib"; 
			File nimble_lib_dir = new File(nimble_lib);
			// listFiles returns null when the lib directory does not exist or is not a directory,
			// so nothing is loaded.
			File[] jars = nimble_lib_dir.listFiles(new JarFilter());
			if (jars == null)
				return null;
			URL[] urls = new URL[jars.length];
			for (int i = 0; i < jars.length; i++) {
				urls[i] = jars[i].toURL();
			}
			// The loader is built once from the jars present on the first search. Jars added later
			// are not seen by later searches.
			if (m_cl == null)
				m_cl = new URLClassLoader(urls);
			return m_cl.loadClass(cName);

		} catch (Exception e) {
		}
		
		return null;
	}
}
