/*
 * Static front end of the process log. Each level shortcut funnels into log, which builds one
 * LogRecord only once some observer accepts it and hands that same record to each taker; an
 * observer that throws is reported on standard error and the rest still get the record. Observers
 * sit in a copy-on-write list, so registering, shutting down and logging may overlap across
 * threads.
 */
package com.obvivio.logging;

import com.obvivio.common.net.NetUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process log. Each record goes to every registered observer whose minimum level it reaches;
 * level, file size and count changes are passed on to the observers.
 */
public final class Log
{
	private static final List<ILogObserver> observers = new CopyOnWriteArrayList<ILogObserver>();
	/**
	 * Resolved once when the class loads; if the host name cannot be looked up, every record
	 * carries "localhost".
	 */
	private static final String machine;
	static {
		String name;
		try {
			name = NetUtils.getLocalHostName();
		}
		catch (UnknownHostException e) {
			name = "localhost";
		}
		machine = name;
	}

	/**
	 * Read only by getMinLevel when no observer is registered; setLevel keeps it in step with what
	 * the observers were told.
	 */
	private static volatile Level level = Level.INFO;
	private static volatile LogFormatter formatter = new LogFormatter();
	private static volatile String processName;

	private Log()
	{
	}

	public static void error(String messageID, Object... args)
	{
		log(Level.ERROR, messageID, args);
	}

	public static void warn(String messageID, Object... args)
	{
		log(Level.WARN, messageID, args);
	}

	public static void info(String messageID, Object... args)
	{
		log(Level.INFO, messageID, args);
	}

	public static void audit(String messageID, Object... args)
	{
		log(Level.AUDIT, messageID, args);
	}

	public static void debug(String messageID, Object... args)
	{
		log(Level.DEBUG, messageID, args);
	}

	public static void errorMessage(String message)
	{
		// Passing null args makes LogRecord store an empty array, so the text is kept as a message
		// id with no arguments.
		log(Level.ERROR, message, null);
	}

	public static void infoMessage(String message)
	{
		log(Level.INFO, message, null);
	}

	public static void auditMessage(String message)
	{
		log(Level.AUDIT, message, null);
	}

	public static void debugMessage(String message)
	{
		log(Level.DEBUG, message, null);
	}

	private static void log(Level recordLevel, String messageID, Object[] args)
	{
		LogRecord record = null;
		for (ILogObserver observer : observers) {
			Level min = observer.getMinLevel();
			// A null minimum accepts everything; otherwise, for example, a DEBUG record (code 0)
			// skips an observer at INFO (code 2).
			if (min != null && recordLevel.getCode() < min.getCode())
				continue;
			// Built lazily and shared, so all observers see the same timestamp and thread, and no
			// record is made when none accepts.
			if (record == null)
				record = new LogRecord(recordLevel, messageID, args, machine, processName);
			try {
				observer.accept(record);
			}
			catch (Exception e) {
				System.err.println("Log observer " + observer.getName() + " failed: " + e);
			}
		}
	}

	/**
	 * True if some observer would take a record of this level.
	 */
	public static boolean willLog(Level recordLevel)
	{
		// With observers at INFO and WARN the minimum is INFO, so AUDIT (1) gives false and INFO
		// (2) gives true.
		return recordLevel.getCode() >= getMinLevel().getCode();
	}

	/**
	 * The lowest minimum level of the observers; the level last set while there are none.
	 */
	public static Level getMinLevel()
	{
		Level min = null;
		for (ILogObserver observer : observers) {
			Level l = observer.getMinLevel();
			if (l == null)
				l = Level.DEBUG;
			if (min == null || l.getCode() < min.getCode())
				min = l;
		}
		return min == null ? level : min;
	}

	public static void registerObserver(ILogObserver observer)
	{
		// Appends without checking for duplicates, so an observer registered twice receives each
		// record twice.
		observers.add(observer);
	}

	public static ILogObserver getObserver(String name)
	{
		for (ILogObserver observer : observers) {
			if (observer.getName().equals(name))
				return observer;
		}
		return null;
	}

	public static void flush()
	{
		for (ILogObserver observer : observers) {
			try {
				observer.flush();
			}
			catch (IOException e) {
				System.err.println("Log observer " + observer.getName() + " failed to flush: " + e);
			}
		}
	}

	/**
	 * Ends every observer and unregisters it.
	 */
	public static void shutDown()
	{
		for (ILogObserver observer : observers) {
			observer.logTerminated();
			// Removing inside the loop works because the copy-on-write iterator walks a snapshot
			// of the list.
			observers.remove(observer);
		}
	}

	public static void setProcessName(String name)
	{
		processName = name;
	}

	public static void setFormatter(LogFormatter logFormatter)
	{
		formatter = logFormatter;
	}

	/**
	 * XMLFileObserver fetches this for each record it writes, so a new formatter applies from the
	 * next flush on.
	 */
	static LogFormatter getFormatter()
	{
		return formatter;
	}

	/**
	 * Sets the level of every observer.
	 */
	public static void setLevel(Level newLevel)
	{
		level = newLevel;
		for (ILogObserver observer : observers)
			observer.logMessageLevelChanged(newLevel);
	}

	/**
	 * Sets the log file size, in thousands of bytes, of every observer.
	 */
	public static void setSize(int size)
	{
		for (ILogObserver observer : observers)
			observer.logMessageFileSizeChanged(size);
	}

	/**
	 * Sets the number of log files of every observer.
	 */
	public static void setCount(int count)
	{
		for (ILogObserver observer : observers)
			observer.logMessageFileCountChanged(count);
	}

	public static void setObserverLevel(String name, Level newLevel)
	{
		// An unknown name is ignored, and the shared level used by getMinLevel is left unchanged.
		ILogObserver observer = getObserver(name);
		if (observer != null)
			observer.logMessageLevelChanged(newLevel);
	}

	public static void setObserverLogFileSize(String name, int size)
	{
		ILogObserver observer = getObserver(name);
		if (observer != null)
			observer.logMessageFileSizeChanged(size);
	}

	public static void setObserverLogFileCount(String name, int count)
	{
		ILogObserver observer = getObserver(name);
		if (observer != null)
			observer.logMessageFileCountChanged(count);
	}
}
