package com.prilelin.ccs.matcher;

import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.ExtensionFilter;
import com.obvivio.common.util.FileUtil;
import com.obvivio.common.xml.parser.IDOMParser;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.config.IConfigNode;
import com.obvivio.logging.Log;
import com.obvivio.util.server.DirectoryFilter;
import com.prilelin.ccs.batch.WorkflowTransactor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** This class loads dynamic matcher packages. */
public final class DynamicLoader {
	/** The matcher package filter. */
	private static final FileFilter PACKAGE_FILTER = new ExtensionFilter(new String[] { ".jar", ".zip", ".gzip" });
	/** The matcher jar filter */
	private static final FileFilter JAR_FILTER = new ExtensionFilter(".jar");
	/** The native lib filter */
	private static final FileFilter LIB_FILTER = new ExtensionFilter(new String[] { ".dll", ".so" });
	/** The install information file. */
	private static final String INSTALL_INFO = "install.info";
	/** The matcher xml file. */
	private static final String MATCHER_XML = "matcher.xml";

	/** The directory from which to load the matcher packages. */
	private File m_matcherPath;
	/** The directory into which to install the matcher packages. */
	private File m_installPath;
	/** The names of all current matchers. */
	private String[] m_matcherNames = null;
	/** The map of current matcher info objects (by name). */
	private Map m_infos = new HashMap();
	/** the map of all matcher templates (by name). */
	private Map m_templates = new HashMap();
	/** The map of all matcher loaders (by name). */
	private Map m_loaders = new HashMap();

	/** Creates a new instance whose install and matcher path is null. */
	public DynamicLoader() {
		// do nothing
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param installPath
	 *            the install path.
	 * @param matcherPath
	 *            the matcher path.
	 */
	public DynamicLoader(File installPath, File matcherPath) {
		m_installPath = installPath;
		m_matcherPath = matcherPath;
	}

	/**
	 * Intializes this configurable instance.
	 * 
	 * @param config
	 *            the configuration node that parameterizes the configurable
	 *            object.
	 */
	public void config(IConfigNode config) {
		// "internalPath" is where packages are unpacked; "externalPath" is where package archives
		// are placed.
		m_installPath = new File(config.getValueAsString("internalPath"));
		m_matcherPath = new File(config.getValueAsString("externalPath"));
	}

	/**
	 * Initialized this dynamic loader.
	 */
	public synchronized void init() {
		// Installation must come first, because loading reads only unpacked directories under the
		// install path.
		installPackages();
		loadPackages();
	}

	/**
	 * Returns the matcher names.
	 * 
	 * @return the matcher names.
	 */
	public synchronized String[] getMatchers() {
		// The array is built once and shared with all callers until loadPackages resets it. Its
		// order follows the hash map's key iteration.
		if (m_matcherNames == null) {
			Set names = m_infos.keySet();
			m_matcherNames = new String[names.size()];
			int i = 0;
			for (Iterator it = names.iterator(); it.hasNext();) {
				m_matcherNames[i] = (String) it.next();
				i++;
			}
		}
		return m_matcherNames;
	}

	/**
	 * Returns the info for the specified matcher.
	 * 
	 * @param name
	 *            name of the matcher whose info to return.
	 * @return the info for the specified matcher.
	 */
	public synchronized MatcherInfo getInfo(String name) {
		return (MatcherInfo) m_infos.get(name);
	}

	/**
	 * Returns a new instance of a transactor for the specified matcher of the
	 * specified type.
	 * 
	 * @param name
	 *            name of the matcher for which to return the transactor.
	 * @param type
	 *            the type of transaction to create.
	 * @return a new instance of a transactor for the spcified matcher of the
	 *         specified type.
	 */
	public WorkflowTransactor getTransactor(String name, String type) {
		try {
			Class transactorClass;
			// Lookup and class loading hold the lock, while construction runs outside it. Any
			// failure, such as a missing public no-argument constructor or a class that is not a
			// WorkflowTransactor, is logged and null is returned.
			synchronized (this) {
				MatcherInfo info = (MatcherInfo) m_infos.get(name);
				if (info == null) {
					return null;
				}
				String className = info.getTransactorClassName(type);
				if (className == null) {
					return null;
				}
				URLClassLoader loader = (URLClassLoader) m_loaders.get(name);
				if (loader == null) {
					return null;
				}
				transactorClass = loader.loadClass(className);
			}
			Constructor ctor = transactorClass.getConstructor();
			return (WorkflowTransactor) ctor.newInstance();
		} catch (Exception e) {
			Log.error("matcher.instantiate.error", name, ExceptionUtil.encapsulatedExceptionString(e));
			return null;
		}
	}

	/**
	 * The SQL template for creating the specified matcher configuration of the
	 * specified database type.
	 * 
	 * @param name
	 *            name of the matcher for which to return the template.
	 * @param dbtype
	 *            the database type for which to return the template.
	 * @return the SQL template for creating the specified matcher configuration
	 *         of the specified database type.
	 */
	public String getTemplate(String name, String dbtype) {
		// The template is read from <installed package dir>/<dbtype>/install.sql; for example,
		// dbtype "oracle" reads oracle/install.sql inside the package directory.
		File dir;
		synchronized (this) {
			dir = (File) m_templates.get(name);
		}
		File file = new File(dir, dbtype + "/install.sql");
		if (!file.exists()) {
			throw new IllegalStateException("file not found: " + file);
		}
		return FileUtil.readText(file.getAbsolutePath());
	}

	/** Installs matcher packages. */
	protected synchronized void installPackages() {
		Log.info("matcher.install.packages");

		// validate the paths
		if (!m_matcherPath.exists()) {
			m_matcherPath.mkdirs();
		}
		if (!m_installPath.exists()) {
			m_installPath.mkdirs();
		}

		// list the packages to install
		Set install = new HashSet();
		File[] packages = m_matcherPath.listFiles(PACKAGE_FILTER);
		for (int i = 0; i < packages.length; i++) {
			install.add(packages[i]);
		}

		// eliminate redundant packages
		File[] installed = m_installPath.listFiles(DirectoryFilter.FILTER);
		Set remove = new HashSet();
		// An installed directory is kept only if its install.info names a package still present
		// whose lastModified equals the recorded date. Kept packages leave the install set so they
		// are not unpacked again. Any read failure removes the directory.
		for (int i = 0; i < installed.length; i++) {
			try {
				FileInputStream in;
				in = new FileInputStream(new File(installed[i], INSTALL_INFO));
				Properties props = new Properties();
				try {
					props.load(in);
				} finally {
					in.close();
				}
				File pack = new File(m_matcherPath, props.getProperty("package"));
				if (!install.contains(pack)) {
					remove.add(installed[i]);
				} else {
					long installDate = Long.parseLong(props.getProperty("date"));
					if (pack.lastModified() != installDate) {
						remove.add(installed[i]);
					} else {
						install.remove(pack);
					}
				}
			} catch (Exception e) {
				Log.error("matcher.install.error", ExceptionUtil.encapsulatedExceptionString(e));
				remove.add(installed[i]);
			}
		}

		// remove the redundants
		for (Iterator it = remove.iterator(); it.hasNext();) {
			try {
				File toRemove = (File) it.next();
				Log.info("matcher.remove.package", toRemove);
				FileUtil.rmrf(toRemove);
			} catch (Exception e) {
				Log.error("matcher.install.error", ExceptionUtil.encapsulatedExceptionString(e));
			}
		}

		// install the packages that have not yet been installed
		for (Iterator it = install.iterator(); it.hasNext();) {
			try {
				File toInstall = (File) it.next();
				Log.info("matcher.install.package", toInstall);
				// The install directory is the package file name minus its last extension; for
				// example, "match.jar" unpacks into "match".
				int extIndex = toInstall.getName().lastIndexOf(".");
				String installName = toInstall.getName().substring(0, extIndex);
				File installDir = new File(m_installPath, installName);
				FileUtil.unzip(toInstall, installDir);
				Properties props = new Properties();
				props.setProperty("package", toInstall.getName());
				// The recorded date is the archive's lastModified. On the next start a different
				// value marks the package as replaced.
				props.setProperty("date", Long.toString(toInstall.lastModified()));
				FileOutputStream out = new FileOutputStream(new File(installDir, INSTALL_INFO));
				try {
					props.store(out, "matcher package install info");
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Log.error("matcher.install.error", ExceptionUtil.encapsulatedExceptionString(e));
			}
		}
	}

	/** Loads the installed packages. */
	protected synchronized void loadPackages() {
		Log.info("matcher.load.packages");
		// All maps are cleared first, so after a reload they reflect only the directories
		// installed now.
		m_matcherNames = null;
		m_infos.clear();
		m_templates.clear();
		m_loaders.clear();
		File[] installed = m_installPath.listFiles(DirectoryFilter.FILTER);
		for (int i = 0; i < installed.length; i++) {
			try {
				loadPackage(installed[i]);
			} catch (Exception e) {
				Log.error("matcher.load.error", installed[i], ExceptionUtil.encapsulatedExceptionString(e));
			} catch (UnsatisfiedLinkError e) {
				Log.error("matcher.load.error", installed[i], ExceptionUtil.encapsulatedExceptionString(e));
			}
		}
	}

	/**
	 * Loads the specified installed package.
	 * 
	 * @param path
	 *            the path to the installed package to load.
	 */
	protected synchronized void loadPackage(File path) throws Exception, UnsatisfiedLinkError {
		Log.info("matcher.load.package", path);
		IDOMParser parser = ParserFactory.createDOMParserNonValidating();
		File infoFile = new File(path, MATCHER_XML);
		FileReader reader = new FileReader(infoFile);
		Document doc;
		try {
			doc = parser.parse(reader);
		} finally {
			reader.close();
		}
		Element root = doc.getDocumentElement();
		if (doc == null || root == null) {
			throw new IllegalStateException("could not parse file: " + infoFile);
		}
		MatcherInfo info = MatcherInfo.parseInfo(root);
		// A later package declaring the same matcher name replaces the earlier entries.
		m_infos.put(info.getName(), info);
		m_templates.put(info.getName(), path);
		File[] jars = path.listFiles(JAR_FILTER);
		URL[] jarURLs = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			Log.info("matcher.load.package.jar", path, jars[i]);
			jarURLs[i] = jars[i].toURL();
		}
		// The system class loader is the parent, so class names are resolved there before the
		// package jars.
		URLClassLoader loader = new URLClassLoader(jarURLs, ClassLoader.getSystemClassLoader());
		m_loaders.put(info.getName(), loader);
		File[] libs = path.listFiles(LIB_FILTER);
		for (int i = 0; i < libs.length; i++) {
			Log.info("matcher.load.package.lib", path, libs[i]);
			// Native libraries load last. If one fails, the matcher's info, template path and
			// class loader are already registered.
			System.load(libs[i].getAbsolutePath());
		}
	}
}
