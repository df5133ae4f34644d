package com.obvivio.common.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that initializes logger resources and provides convenience methods to assist with logging.
 */
public final class AcLogger
{
	/** The copyright notice. */

	public static final String COPYRIGHT = "Copyright \u00A9 2009-2014 Example Software Ltd.";

	/** Used to skip this class's own frames when searching the stack for the caller. */

	private static final String AC_LOGGER_CLASS_NAME = AcLogger.class.getName();

	/** The constant value representing UTC, in a calendar. */

	private static final Calendar UTC_CALENDAR = new GregorianCalendar (TimeZone.getTimeZone ("UTC"));

	/** The constant value representing 1 kilobyte in bytes. */

	private static final int ONE_KB = 1024;

	/** The constant value representing 1 megabyte in bytes. */

	public static final int ONE_MB = 1024 * ONE_KB;

	/**
	 * The global level is held in 2 variables. globalLevelValue caches the int value of globalLevel,
	 * which saves a little time when this is tested by a logging call.
	 */

	private static volatile Level globalLevel = AcLogManager.DEFAULT_GLOBAL_LOG_LEVEL;

	/**
	 * Both fields are written only inside the synchronized setGlobalLevel, and isLoggable reads
	 * only this int. The standard values are SEVERE 1000, WARNING 900, INFO 800, CONFIG 700, FINE
	 * 500, FINER 400 and FINEST 300. With the global level at INFO, a FINE call (500 < 800)
	 * returns before any record is built.
	 */
	private static volatile int globalLevelValue = globalLevel.intValue();

	/**
	 * Indicates whether to log methods along with loggers.
	 */

	private static volatile boolean logMethods = false;

	/**
	 * A pattern and constants used to determine if the name, value combination is a password and obfuscate
	 * it in the log.
	 */

	private static final Pattern PASSWORD_PATTERN = Pattern.compile ("\\s*(([a-zA-Z0-9_:.])*PASSWORD)\\s*=.*");

	/**
	 * Matches names ending in upper-case KEY_SEED or KEY.SEED, and the whole line must match.
	 */
	private static final Pattern KEY_SEED_PATTERN = Pattern.compile ("\\s*(([a-zA-Z0-9_:.])*KEY[_.]SEED)\\s*=.*");

	/**
	 * Every non-null secret, including an empty one, is replaced by the same eight asterisks.
	 */
	private static final String OBFUSCATED_PASSWORD = "********";

	/**
	 * The unquoted marker for null values. quoteStringForLog returns it bare for null but quotes a
	 * real string "<null>", so the two stay distinguishable.
	 */
	private static final String NULL = "<null>";

	/** A Locale object that represents ROOT. */

	final static Locale ROOT_LOCALE = new Locale ("", "", "");

	/** The name of this logger. */

	private final String sourceClassName;

	/**
	 * This constructor establishes the name of the logger in use.
	 * 
	 * @param sourceClassName
	 *            This is the name of the application component, typically the class from which the AcLogger
	 *            is being instantiated. It is used to define the name of the actual logger.
	 */

	public AcLogger (String sourceClassName)
	{
		// This name is used as the java.util.logging logger name and as the record's source class.
		// The part before its last dot names the package of the Messages bundle.
		this.sourceClassName = sourceClassName;
	}

	/**
	 * Sets the global logging level. Setting this has the effect of controlling whether to log a message,
	 * based on the logging level passed with the message, regardless of the individual logging level of each
	 * managed logger. A call to the logN methods will be evaluated against the global level, and subsequently
	 * against the level of the corresponding managed logger.
	 * 
	 * @param globalLevel
	 *            A Level object that represents the level to be set.
	 */

	static synchronized void setGlobalLevel (Level globalLevel)
	{
		// The lock keeps concurrent setters from leaving the Level and its cached int from
		// different calls.
		AcLogger.globalLevel = globalLevel;
		globalLevelValue = globalLevel.intValue();
	}

	/**
	 * Sets whether methods should be logged along with loggers.
	 * 
	 * @param logMethods
	 *            true if methods should be logged along with loggers, false to not log methods.
	 */

	static void setLogMethods (boolean logMethods)
	{
		// A single volatile write needs no lock; the next setSourceDetails call on any thread sees
		// the new value.
		AcLogger.logMethods = logMethods;
	}

	/**
	 * Log a debug message on behalf of the calling method.
	 * 
	 * @param message
	 *            The message to log
	 */
	
	public static void debug (String message)
	{
		debug (message, false);
	}
	
	/** Log an empty debug message that contains a stack trace. */

	public static void debugStack ()
	{
		debugWithStack ("");
	}
	
	/**
	 * Log a debug message, along with a stack trace.
	 * 
	 * @param message
	 *            The message to log
	 */
	
	public static void debugWithStack (String message)
	{
		debug (message, true);
	}

	/**
	 * Log a debug message on behalf of the calling method, optionally followed by the stack trace.
	 * 
	 * @param message
	 *            The message to log
	 * @param printStack
	 *            true to append the stack trace from the caller onwards
	 */

	private static void debug (String message, boolean printStack)
	{
		String text = message;
		StackTraceElement st[] = Thread.currentThread().getStackTrace();
		
		//	Print the calling method's identity
		
		StackTraceElement caller = null;
		
		//	Skip 0 (getStackTrace)
		
		for (int i = 1; i < st.length; ++i)
		{
			// Index 0 is Thread.getStackTrace itself. The first frame whose class is not AcLogger
			// is the caller. The extra frames added by debugWithStack and debugStack belong to
			// AcLogger and are skipped the same way.
			StackTraceElement traceElement = st[i];
			String callerClassName = traceElement.getClassName();
		
			//	If we have not found the caller and the caller is not this class, we have found it
			
			if (caller == null && !AC_LOGGER_CLASS_NAME.equals (callerClassName))
				caller = traceElement;
				
			// Once the caller is found, every frame from it to the bottom of the stack is
			// appended, one per line with a leading tab. The caller's own frame is included.
			if (printStack && caller != null)
			{
				text = text + AcFormatter.LINE_SEPARATOR + "\t" + traceElement.getClassName() + "."
						+ traceElement.getMethodName() + "(" + traceElement.getFileName() + ":"
						+ traceElement.getLineNumber() + ")";
			}
		}

		//	Now we should have the caller
		
		AcDebugLogRecord record = new AcDebugLogRecord (text);

		//	The logger is named after the caller's class
		
		String loggerName = caller.getClassName();
		// The logger name comes from the caller's class rather than from an AcLogger instance, so
		// these static methods need no instance.
		record.setLoggerName (loggerName);

		//	Set the class name 
		record.setSourceClassName (loggerName);

		//	Give a hint of the caller's source file and line number, but we will use these
		//	as parameters only
		
		String sourceDetails = caller.getFileName() + ":" + caller.getLineNumber();
		// File and line, such as "Foo.java:42", go on the record as a parameter and are not put
		// into the message text. A frame without source information gives a null file name and a
		// negative line number.
		record.setParameters (new Object[] {sourceDetails});

		record.setSourceMethodName (caller.getMethodName());

		// No global level check is made on this path. The record goes straight to the
		// java.util.logging logger named after the caller's class, and that logger alone decides
		// whether it is kept.
		Logger logger = Logger.getLogger (loggerName);
		logger.log (record);
	}
	
	/**
	 * Log the contents of a file.
	 * 
	 * @param logLevel
	 *            The log level to use for output
	 * @param contentName
	 *            A message describing the contents to be logged
	 * @param contentFile
	 *            The file that is to be logged.
	 */

	public void logFileContents (Level logLevel, String contentName, File contentFile)
	{
		String contentFilePath = AcLogger.formatFilePathForLog (contentFile);

		String message =
				"Contents of " + contentName + " " + contentFilePath + AcFormatter.LINE_SEPARATOR +
						"--------------------------------------------------------------------------------" +
						AcFormatter.LINE_SEPARATOR;

		BufferedReader inputReader = null;

		try
		{
			FileInputStream fis = new FileInputStream (contentFile);
			InputStreamReader isr = new InputStreamReader (fis, "UTF-8");
			inputReader = new BufferedReader (isr);

			// mark(1) lets the single read below be undone. InputStreamReader does not strip a
			// UTF-8 byte order mark; it arrives as the character U+FEFF and is dropped here. For
			// an empty file, read returns -1, the reader is reset, and the log holds only the
			// header and footer lines.
			inputReader.mark (1);

			if (inputReader.read() != '\uFEFF')
			{

				// The first character is not a BOM, so rewind to keep it
				inputReader.reset();
			}

			String inputLine = null;

			// Read all the remaining input lines. Mask password and key
			// seed values and then accumulate the lines in the message.
			while ((inputLine = inputReader.readLine()) != null)
			{
				// Both patterns must match the whole line and are case-sensitive.
				// "db.PASSWORD=secret" is logged as "db.PASSWORD = ********", while
				// "password=secret" is copied unchanged. A masked line loses its leading
				// whitespace and its original spacing around '='.
				Matcher passwordMatcher = PASSWORD_PATTERN.matcher (inputLine);
				Matcher keySeedMatcher = KEY_SEED_PATTERN.matcher (inputLine);

				if (passwordMatcher.matches())
				{
					String passwordName = passwordMatcher.group (1);
					message +=
							(passwordName + " = " + OBFUSCATED_PASSWORD + AcFormatter.LINE_SEPARATOR);
				}
				else if (keySeedMatcher.matches())
				{
					String keySeedName = keySeedMatcher.group (1);
					message +=
							(keySeedName + " = " + OBFUSCATED_PASSWORD + AcFormatter.LINE_SEPARATOR);
				}
				else
					message += (inputLine + AcFormatter.LINE_SEPARATOR);
			}

			message +=
					"--------------------------------------------------------------------------------" +
							AcFormatter.LINE_SEPARATOR +
							"End of " + contentName + " " + contentFilePath;

			// Logged with no parameters, so braces or quotes in the file text are not interpreted
			// by MessageFormat.
			logN (logLevel, message);
		}
		catch (IOException e)
		{
			// Read failures are logged at SEVERE whatever logLevel is, and no partial contents are
			// logged.
			log (e);
		}
		finally
		{
			// Closing the BufferedReader also closes the wrapped reader and stream.
			if (inputReader != null)
			{
				try
				{
					inputReader.close();
				}
				catch (IOException e)
				{
					log (e);
				}
			}
		}
	}
	
	/**
	 * Log a message at the CONFIG level with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), against the particular target locale,
	 * if previously set. The CONFIG message will be checked against the global logging level and the level of the
	 * managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling configN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void configN (String message, Object... parameters)
	{
		logN (Level.CONFIG, message, parameters);
	}

	/**
	 * Log a message at the FINE level with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), against the particular target locale,
	 * if previously set. The FINE message will be checked against the global logging level and the level of the
	 * managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling fineN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void fineN (String message, Object... parameters)
	{
		logN (Level.FINE, message, parameters);
	}

	/**
	 * Log a message at the FINER level with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), against the particular target locale,
	 * if previously set. The FINER message will be checked against the global logging level and the level of the
	 * managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling finerN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void finerN (String message, Object... parameters)
	{
		logN (Level.FINER, message, parameters);
	}

	/**
	 * Log a message at the FINEST level with an optional list of arguments. The message will be resolved by the
	 * target logger against the particular locale, if previously set. The FINEST message will be checked against
	 * the global logging level and the level of the managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling finestN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void finestN (String message, Object... parameters)
	{
		logN (Level.FINEST, message, parameters);
	}

	/**
	 * Log a message at the specified level with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), against the particular target locale,
	 * if previously set. The message will be checked against the global logging level and the level of the managed
	 * loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling logN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param level
	 *            The level to be used to log the message.
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void logN (Level level, String message, Object... parameters)
	{
		if (!isLoggable (level))
			return;

		// If the message cannot be formatted, the original message is used
		// and the parameters are kept on the record.

		Object[] messageArguments = null;

		// If there are no arguments, don't run the message through
		// MessageFormat
		String resolvedMessage;
		// With no parameters the message is logged as given, so a path such as "C:\\dir\\{x}"
		// needs no escaping.
		if (parameters.length == 0)
			resolvedMessage = message;
		else
		{
			try
			{
				// Uses the root locale, so formatted numbers and dates do not depend on the JVM
				// default locale. "Loaded {0} files" with 3 gives "Loaded 3 files". A single quote
				// starts quoted text in MessageFormat, so "can't" must be written "can''t" when
				// parameters are passed.
				resolvedMessage = (new MessageFormat (message, ROOT_LOCALE)).format (parameters);
			}
			catch (IllegalArgumentException e)
			{
				resolvedMessage = message;
				// A malformed pattern, such as an unmatched '{', throws IllegalArgumentException.
				// The raw message is then logged, and the parameters are kept on the record.
				messageArguments = parameters;
			}
		}

		AcLogRecord logRecord = new AcLogRecord (level, resolvedMessage);
		// messageArguments is null after a successful format, so the record carries no parameters
		// to be applied to the already formatted text.
		logRecord.setParameters (messageArguments);

		logRecord.setLoggerName (sourceClassName);
		setSourceDetails (logRecord, sourceClassName, (String) null);

		Logger logger = getLogger();

		logger.log (logRecord);
	}

	/**
	 * Log a message at the level SEVERE with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), against the particular target locale,
	 * if previously set. The SEVERE message will be checked against the global logging level and the level of
	 * the managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling severeN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void severeN (String message, Object... parameters)
	{
		logN (Level.SEVERE, message, parameters);
	}

	/**
	 * Log a message at the SEVERE level with an optional list of arguments. The message will be resolved by the
	 * target logger against the particular locale, if previously set. The SEVERE message will be checked against
	 * the global logging level and the level of the managed loggers.
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void severeL (String message, Object... parameters)
	{
		logL (Level.SEVERE, message, parameters);
	}

	/**
	 * Log a message at the level WARNING with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), against the particular target locale,
	 * if previously set. The WARNING message will be checked against the global logging level and the level of
	 * the managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling warningN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void warningN (String message, Object... parameters)
	{
		logN (Level.WARNING, message, parameters);
	}

	/**
	 * Log a message and stack trace at the level WARNING. The message will be resolved by the managed loggers
	 * associated with this logger (or its parent chain), against the particular target locale, if previously
	 * set. The WARNING message will be checked against its global flag and the level of the managed loggers.
	 * The optional list of arguments is used to replace any formatting tokens contained in the message itself,
	 * but will not be used with the stack trace.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling warningN (new Exception(), "File C:\\myfile.txt does not exist") will display the stack trace
	 * followed by "File C:\\myfile.txt does not exist".
	 * 
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void warningN (Throwable exception, String message, Object... parameters)
	{
		logN (Level.WARNING, exception, message, parameters);
	}

	/**
	 * Log a message at the level WARNING with an optional list of arguments. The message will be resolved by the
	 * target logger against the particular locale, if previously set. The WARNING message is checked against its
	 * global flag.
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void warningL (String message, Object... parameters)
	{
		logL (Level.WARNING, message, parameters);
	}

	/**
	 * Log a message and a stack trace at the level WARNING. The message will be resolved by the target logger
	 * against the particular locale, if previously set. The WARNING message will be checked against the global
	 * logging level and the level of the managed loggers. If the logger is allowed to log this message, then
	 * the stack trace will be logged. The optional list of arguments is used to replace any formatting tokens
	 * contained in the message itself, but will not be used with the stack trace.
	 * 
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void warningL (Throwable exception, String message, Object... parameters)
	{
		logL (Level.WARNING, exception, message, parameters);
	}

	/**
	 * Log a message at the level INFO with an optional list of arguments. The message will be resolved by the
	 * managed loggers associated with this logger (or its parent chain), againist the particular target locale,
	 * if previously set. The INFO message will be checked against the global logging level and the level of the
	 * managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling infoN ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void infoN (String message, Object... parameters)
	{
		logN (Level.INFO, message, parameters);
	}

	/**
	 * Log a message at the level INFO with an optional list of arguments. The message will be resolved by the
	 * target logger against the particular locale, if previously set. The INFO message will be checked against
	 * the global logging level and the level of the managed loggers.
	 * 
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void infoL (String message, Object... parameters)
	{
		logL (Level.INFO, message, parameters);
	}

	/**
	 * Log an exception at the SEVERE level. The SEVERE message will be checked against the global logging level
	 * and the level of the managed loggers.
	 * 
	 * @param exception
	 *            The exception that is to be logged.
	 */

	public void log (Throwable exception)
	{
		log (Level.SEVERE, exception);
	}

	/**
	 * Log an exception at the specified level. The message will be checked against the global logging level and
	 * the level of the managed loggers.
	 * 
	 * @param level
	 *            The level at which to log the exception.
	 * @param exception
	 *            The exception that is to be logged.
	 */

	public void log (Level level, Throwable exception)
	{
		// An empty message and no parameters, so the record carries only the exception.
		logN (level, null, exception, "", new Object[0]);
	}

	/**
	 * Log a message using resource resolution against the locale that has been previously set. The logging level is
	 * restricted internally to the levels set in the managed loggers, but only the well-known Java logging levels are
	 * part of the check in this method.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling logL ("File C:\\myfile.txt does not exist") will display "File C:\\myfile.txt does not exist".
	 * 
	 * @param level
	 *            The level at which to log the message.
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void logL (Level level, String message, Object... parameters)
	{
		if (!isLoggable (level))
			return;

		// The bundle is looked up only on the first localized call that passes the level check.
		// Loggers that never use logL never look one up.
		initializeResources();

		AcLogRecord logRecord = new AcLogRecord (level, message);
		logRecord.setParameters (parameters);

		logRecord.setLoggerName (sourceClassName);
		setSourceDetails (logRecord, sourceClassName, (String) null);

		// The message is used as a key. Resolving it against the bundle and applying the
		// parameters is left to whatever formats the record.
		logRecord.setResourceBundleName (resourceBundleName);
		logRecord.setResourceBundle (resourceBundle);

		Logger logger = getLogger();

		logger.log (logRecord);
	}

	/**
	 * Log an exception at the SEVERE level with a message. The SEVERE message will be checked against the global
	 * logging level and the level of the managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling logN (new Exception(), "File C:\\myfile.txt does not exist") will display the exception followed
	 * by "File C:\\myfile.txt does not exist".
	 * 
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message that accompanies the exception.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void logN (Throwable exception, String message, Object... parameters)
	{
		logN (Level.SEVERE, exception, message, parameters);
	}

	/**
	 * Log an exception with a message at the specified level. The message will be checked against the global
	 * logging level and the level of the managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling logN (Level.WARNING, new Exception(), "File C:\\myfile.txt does not exist") will display the
	 * exception followed by "File C:\\myfile.txt does not exist".
	 * 
	 * @param level
	 *            The level at the exception is to be logged.
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message that accompanies the exception.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void logN (Level level, Throwable exception, String message, Object... parameters)
	{
		logN (level, null, exception, message, parameters);
	}

	/**
	 * This method does the actual work of logging an exception with a message. When a calling class name is
	 * given, the calling method is not looked up on the stack.
	 * 
	 * @param level
	 *            The level at the exception is to be logged.
	 * @param callingClassName
	 *            The name of the calling class, or null.
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message that accompanies the exception.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contained in the message string.
	 */

	public void logN (Level level, String callingClassName, Throwable exception, String message,
			Object... parameters)
	{
		if (!isLoggable (level))
			return;

		// Unlike the two-argument logN, this overload does not run the message through
		// MessageFormat. The raw message and parameters go on the record as they are.
		AcLogRecord logRecord = new AcLogRecord (level, message);
		logRecord.setParameters (parameters);

		logRecord.setLoggerName (sourceClassName);
		// A non-null callingClassName suppresses the stack walk in setSourceDetails.
		setSourceDetails (logRecord, sourceClassName, callingClassName);

		logRecord.setThrown (exception);

		Logger logger = getLogger();

		logger.log (logRecord);
	}
	
	/**
	 * Log an exception at the SEVERE level, using resource resolution against the locale that has been previously
	 * set. The exception is checked against the global flag and the level of the managed loggers.
	 * 
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            The parameters contained in the body of the message.
	 */
	
	public void logL (Throwable exception, String message, Object... parameters)
	{
		logL (Level.SEVERE, exception, message, parameters);
	}

	/**
	 * Log an exception, using resource resolution against the locale that has been previously set. The logging level
	 * is restricted internally to the levels set in the managed loggers, so calling logL with a non-standrad Java
	 * logging level is possible. The exception is checked against the global flag and the level of the managed loggers.
	 * <p>
	 * If the message has no parameters (varargs passed with no single string), the message will not be run through
	 * MessageFormat. If there is even a single parameter, the message must contain only the idicators for the formatter.
	 * Characters that must be escaped in MessageFormat must be escaped. Logging a message without any arguments but
	 * that contains characters meant to be used by MessageFormat will in no way affect the format of the message. For
	 * example, calling logL (Level.WARNING, new Exception(), "File C:\\myfile.txt does not exist") will display the stack
	 * trace followed by "File C:\\myfile.txt does not exist".
	 * 
	 * @param level
	 *            The level at the exception is to be logged.
	 * @param exception
	 *            The exception to be logged.
	 * @param message
	 *            The message to be logged.
	 * @param parameters
	 *            A varargs set of arguments to replace any formatting tokens contianed in the message string.
	 */

	public void logL (Level level, Throwable exception, String message, Object... parameters)
	{
		if (!isLoggable (level))
			return;

		initializeResources();

		AcLogRecord logRecord = new AcLogRecord (level, message);
		logRecord.setParameters (parameters);

		logRecord.setLoggerName (sourceClassName);
		setSourceDetails (logRecord, sourceClassName, (String) null);

		logRecord.setThrown (exception);

		logRecord.setResourceBundleName (resourceBundleName);
		logRecord.setResourceBundle (resourceBundle);

		Logger logger = getLogger();

		logger.log (logRecord);
	}

	/**
	 * Determines whether this logger should log a message at a
	 * particular level. The message level is checked against the global
	 * level first, and then against the level of the underlying logger.
	 * 
	 * @param level
	 *            The level of an AcLog message.
	 * @return True if the logger can log the message, false otherwise.
	 */

	public boolean isLoggable (Level level)
	{
		// Check the global level first.

		if (level.intValue() < globalLevelValue)
			return false;

		// Check individual managed logger for this AcLog logger
		return getLogger().isLoggable (level);
	}

	/**
	 * Constructs a multi-line message with a prefix, padding the subsequent lines so that the parameter sits in the correct column of the message.
	 * 
	 * @param prefix
	 *            The prefix of the message.
	 * @param parameterValue
	 *            The value of the parameter.
	 * @return The prefix followed by the parameter value, with each following line padded by spaces.
	 */

	public static String indentMultiLineMessage (String prefix, String parameterValue)
	{
		StringBuilder builder = new StringBuilder();

		// The padding is a newline followed by one space per prefix character. With prefix "Files:
		// " (7 characters) and value "a\nb", the result is "Files: a", then a line of 7 spaces
		// followed by "b".
		char[] padding = new char[prefix.length() + 1];
		Arrays.fill (padding, ' ');
		padding[0] = '\n';

		builder.append (prefix);

		// A null value appends the <null> marker after the prefix.
		if (parameterValue == null)
			builder.append (NULL);
		else
		{
			boolean isFirst = true;

			// Splits on '\n' only, so a value with "\r\n" keeps '\r' at the end of each line.
			// String.split drops trailing empty lines, and an empty value yields just the prefix.
			for (String parameterValueLine : parameterValue.split ("\\n"))
			{
				if (!isFirst)
					builder.append (padding);

				builder.append (parameterValueLine);
				isFirst = false;
			}
		}

		return builder.toString();
	}

	/**
	 * Format the path of a File for the log. See formatFilePathForLog (String).
	 * 
	 * @param file
	 *            A File object
	 * @return The formatted path.
	 */

	public static String formatFilePathForLog (File file)
	{
		if (file == null)
			return formatFilePathForLog ((String) null);

		return formatFilePathForLog (file.getPath());
	}
	
	/**
	 * Format a path name such that it appears with "/" characters and surrounding quotes. Use this method to format a file
	 * path for display to the log.
	 * 
	 * @param path
	 *            A path represented as a string object.
	 * @return A String object formatted according to the specification.
	 */

	public static String formatFilePathForLog (String path)
	{
		// A null path returns the <null> marker unquoted, so it can be told apart from a path
		// literally named <null>, which comes back quoted.
		if (path == null)
			return NULL;

		// Replace the platform separator with '/'

		char sep;
		// Where the separator is '\', "C:\dir\a.txt" becomes C:/dir/a.txt inside double quotes.
		// Where it is already '/', the path is left as is.
		if ((sep = File.separatorChar) != '/')
			path = path.replace (sep, '/');

		return quoteStringForLog (path);
	}

	/**
	 * Format a file length for the log. If the length is 0, the text reads 0 KB. If it's greater than zero but less
	 * than 1 KB, the text reads &lt; 1 KB. Below 1 MB the length is rounded to KB (1024 bytes per KB); from there on it
	 * is rounded to MB, regardless of the size.
	 *
	 * @param file
	 * 			A File object.
	 * @return The formatted length.
	 */
	
	public static String formatFileLengthForLog (File file)
	{
		// File.length() returns 0 for a missing file, so such a file reads "0 KB".
		return formatFileLengthForLog (file.length());
	}

	/**
	 * Format a file length for the log. If the length is 0, the text reads 0 KB. If it's greater than zero but less
	 * than 1 KB, the text reads &lt; 1 KB. Below 1 MB the length is rounded to KB (1024 bytes per KB); from there on it
	 * is rounded to MB, regardless of the size.
	 * 
	 * @param fileLength
	 *            The size of a file as a long integer.
	 * @return The formatted length.
	 */

	public static String formatFileLengthForLog (long fileLength)
	{
		// A negative length falls through to the "< 1 KB" branch below.
		if (fileLength == 0)
			return "0 KB";

		if (fileLength < ONE_KB)
			return "< 1 KB";

		if (fileLength < ONE_MB)
		{
			// Rounded to the nearest KB: 1536 bytes is 1.5 KB and prints "2 KB". Lengths just
			// under 1 MB can print "1024 KB", because the MB branch starts only at 1,048,576
			// bytes.
			int kb = Math.round (fileLength / (float) ONE_KB);
			return String.format ("%d KB", kb);
		}

		// Rounded to the nearest MB: 1,572,864 bytes (1.5 MB) prints "2 MB".
		int mb = Math.round (fileLength / (float) ONE_MB);
		return String.format ("%d MB", mb);
	}

	/**
	 * Filters passwords to prevent them from appearing in logs. This should be used for any password value that needs to be logged.
	 * 
	 * @param password
	 *            The password.
	 * @return A string containing the password in an obfuscated form.
	 */

	public static String formatPasswordForLog (String password)
	{
		return (password == null) ? NULL : OBFUSCATED_PASSWORD;
	}

	/**
	 * A reuseable method to convert a boolean to a String. If the parameter is null, &lt;null&gt; is returned.
	 * 
	 * @param bool
	 *            A Boolean object.
	 * @return A string representing the boolean value.
	 */

	public static String formatBooleanForLog (Boolean bool)
	{
		return bool == null ? NULL : bool.toString();
	}

	/**
	 * A reuseable method to convert a character to a String. If the parameter is null, &lt;null&gt; is returned.
	 * 
	 * @param character
	 *            The character to be formatted.
	 * @return A String object representing the character value.
	 */

	public static String formatCharacterForLog (Character character)
	{
		return character == null ? NULL : character.toString();
	}

	/**
	 * Format a date in a log-acceptable manner. This is the default UTC calendar. Returns a String with the format yyyy-mm-dd TimeZone
	 * 
	 * @param date
	 *            The date to be formatted.
	 * @return A formatted date as a string.
	 */

	public static String formatDateForLog (Date date)
	{
		return formatDateForLog (date, UTC_CALENDAR);
	}

	/**
	 * Format a date in a log-acceptable manner. Returns a String with the format yyyy-mm-dd TimeZone.
	 * 
	 * @param date
	 *            A date representation of the date to be formatted.
	 * @param calendar
	 *            An instance of a Calendar object. The calendar is a source of locale and time zone information.
	 * @return A formatted date as a string.
	 */

	public static String formatDateForLog (Date date, Calendar calendar)
	{
		if (date == null)
			return NULL;

		String result;

		// Calendar is mutable and UTC_CALENDAR is shared by all callers, so setting the time and
		// reading the fields must happen under one lock on the calendar. A caller passing its own
		// calendar shares this lock with any other code that synchronizes on it.
		synchronized (calendar)
		{
			calendar.setTimeInMillis (date.getTime());

			String fmt = "%04d-%02d-%02d %s";

			// Calendar.MONTH counts from 0, hence the +1. Epoch 0 with the UTC calendar gives
			// "1970-01-01 UTC".
			result = String.format (fmt, calendar.get (Calendar.YEAR), calendar.get (Calendar.MONTH) + 1,
					calendar.get (Calendar.DAY_OF_MONTH),
					calendar.getTimeZone().getID());
		}

		return result;
	}

	/**
	 * A reuseable method to convert a byte to a hexadecimal representation. If the parameter is null, &lt;null&gt; is returned.
	 * 
	 * @param b
	 *            The object to be formatted.
	 * @param length
	 *            The number of places in the field.
	 * @return A string representing the byte as a hexadecimal number.
	 */

	public static String formatHexForLog (Byte b, int length)
	{
		if (b == null)
			return NULL;

		// length is the minimum number of hex digits, zero-padded, and longer values are not cut.
		// Negative values print in two's complement of their own width: Byte -1 with length 2
		// gives "0xff".
		String formatString = "0x%0" + length + "x";
		return String.format (formatString, b);
	}

	/**
	 * A reuseable method to convert a short to a hexadecimal representation. If the parameter is null, &lt;null&gt; is returned.
	 * 
	 * @param s
	 *            The Short to be formatted.
	 * @param length
	 *            The number of places in the field.
	 * @return A string representing the short as a hexadecimal number.
	 */

	public static String formatHexForLog (Short s, int length)
	{
		if (s == null)
			return NULL;

		String formatString = "0x%0" + length + "x";
		return String.format (formatString, s);
	}

	/**
	 * A reuseable method to convert an int to a hexadecimal representation. If the parameter is null, &lt;null&gt; is returned.
	 * 
	 * @param i
	 *            The objet to be formatted.
	 * @param length
	 *            The number of places in the field.
	 * @return A string representing the integer as a hexadecimal number.
	 */

	public static String formatHexForLog (Integer i, int length)
	{
		if (i == null)
			return NULL;

		// Integer 255 with length 4 gives "0x00ff"; Integer -1 with length 8 gives "0xffffffff".
		String formatString = "0x%0" + length + "x";
		return String.format (formatString, i);
	}

	/**
	 * A reuseable method to convert a long to a hexadecimal representation. If the parameter is null, &lt;null&gt; is returned.
	 * 
	 * @param l
	 *            The long to be formatted.
	 * @param length
	 *            The number of places in the field.
	 * @return A string representing the long as a hexadecimal number.
	 */

	public static String formatHexForLog (Long l, int length)
	{
		if (l == null)
			return NULL;

		String formatString = "0x%0" + length + "x";
		return String.format (formatString, l);
	}

	/**
	 * Format a time in a log-acceptable manner. This is the default UTC calendar. Returns a String with the format HH:MM:SS.mmm TimeZone
	 * 
	 * @param time
	 *            A time representation of the date to be formatted.
	 * @return A formatted time.
	 */

	public static String formatTimeForLog (Time time)
	{
		return formatTimeForLog (time, UTC_CALENDAR);
	}

	/**
	 * Format a time in a log-acceptable manner. Returns a String with the format HH:MM:SS.mmm TimeZone
	 * 
	 * @param time
	 *            A time representation of the date to be formatted.
	 * @param calendar
	 *            An instance of a Calendar object. The calendar is a source of locale and time zone information.
	 * @return A formatted time.
	 */

	public static String formatTimeForLog (Time time, Calendar calendar)
	{
		if (time == null)
			return NULL;

		String result;

		synchronized (calendar)
		{
			calendar.setTimeInMillis (time.getTime());

			String fmt = "%02d:%02d:%02d.%03d %s";

			// Only the time of day is printed; the date part of the value is ignored. Epoch 0 with
			// the UTC calendar gives "00:00:00.000 UTC".
			result = String.format (fmt, calendar.get (Calendar.HOUR_OF_DAY), calendar.get (Calendar.MINUTE),
					calendar.get (Calendar.SECOND), calendar.get (Calendar.MILLISECOND),
					calendar.getTimeZone().getID());
		}

		return result;
	}

	/**
	 * Format a timestamp in a log-acceptable manner. Returns a String with the format yyyy-mm-dd HH:MM:SS.mmm TimeZone
	 * 
	 * @param time
	 *            A long integer representation of the date to be formatted.
	 * @return A formatted date as a string.
	 */

	public static String formatTimestampForLog (long time)
	{
		return formatTimestampForLog (time, UTC_CALENDAR);
	}

	/**
	 * Format a timestamp in a log-acceptable manner. Returns a String with the format yyyy-mm-dd HH:MM:SS.mmm TimeZone
	 * 
	 * @param time
	 *            A long integer representation of the date to be formatted.
	 * @param calendar
	 *            An instance of a Calendar object. The calendar is a source of locale and time zone information.
	 * @return A formatted date as a string.
	 */

	public static String formatTimestampForLog (long time, Calendar calendar)
	{
		return formatTimestampForLog (new Timestamp (time), calendar);
	}

	/**
	 * A convenience method, which will format a Timestamp object with the default UTC calendar.
	 * 
	 * @param timestamp
	 *            A Timestamp representation of the date to be formatted.
	 * @return A formatted timestamp as a String.
	 */

	public static String formatTimestampForLog (Timestamp timestamp)
	{
		return formatTimestampForLog (timestamp, UTC_CALENDAR);
	}

	/**
	 * Format a timestamp in a log-acceptable manner. Returns a String with the format yyyy-mm-dd HH:MM:SS.mmm TimeZone
	 * 
	 * @param timestamp
	 *            A Timestamp representation of the timestamp to be formatted.
	 * @param calendar
	 *            An instance of a Calendar object. The calendar is a source of locale and time zone information.
	 * @return A formatted timestamp as a String.
	 */

	public static String formatTimestampForLog (Timestamp timestamp, Calendar calendar)
	{
		if (timestamp == null)
			return NULL;

		String result;

		synchronized (calendar)
		{
			calendar.setTimeInMillis (timestamp.getTime());

			String fmt = "%04d-%02d-%02d %02d:%02d:%02d.%03d %s";

			// Epoch 0 with the UTC calendar gives "1970-01-01 00:00:00.000 UTC". Only milliseconds
			// are shown, so Timestamp nanoseconds below a millisecond do not appear.
			result = String.format (fmt, calendar.get (Calendar.YEAR), calendar.get (Calendar.MONTH) + 1,
					calendar.get (Calendar.DAY_OF_MONTH), calendar.get (Calendar.HOUR_OF_DAY),
					calendar.get (Calendar.MINUTE),
					calendar.get (Calendar.SECOND), calendar.get (Calendar.MILLISECOND),
					calendar.getTimeZone().getID());
		}

		return result;
	}

	/**
	 * Returns a string containing the character passed, with the character contained in single straight quotes unless the parameter is null. In this case, the string 
	 * &lt;null&gt; is returned.
	 * 
	 * @param character
	 *            The character to be formatted.
	 * @return A String object representing the quoted character value.
	 */

	public static String quoteCharacterForLog (Character character)
	{
		return character == null ? NULL : "'" + character + "'";
	}

	/**
	 * Always use this method to delimit strings, such as urls, when sending strings to the log file.
	 * 
	 * @param logObject
	 *            The object to be quoted for the logger.
	 * @return The object parameter within straight double quotes, unless null.
	 */

	public static String quoteStringForLog (Object logObject)
	{
		return logObject == null ? NULL : "\"" + logObject + "\"";
	}

	/**
	 * This method gets the line separator used by the log formatter. You can use it in calls to String.format, or anywhere else a line separator is needed.
	 * 
	 * @return A string containing the line separator.
	 */

	public static String getLineSeparator()
	{
		return AcFormatter.LINE_SEPARATOR;
	}

	/**
	 * A convenience method for retrieving the logger.
	 * 
	 * @return The logger named after the source class.
	 */

	private Logger getLogger()
	{
		if (logger == null)
		{
			synchronized (this)
			{
				if (logger == null)
				{
					// Logger.getLogger returns one shared logger per name, so setting ALL affects
					// every user of that name. Because the field is volatile, the double-checked
					// lock publishes the fully set-up logger to other threads.
					logger = Logger.getLogger (sourceClassName);

					// Always run at the fully technical level and filter
					// through the configured loggers.

					logger.setLevel (Level.ALL);
				}
			}
		}

		return logger;
	}

	/**
	 * Initialize the resource bundle to be used when logging occurs (if one has not been set).
	 */

	private void initializeResources()
	{
		// Once the bundle has been loaded, or found not to apply, later calls return here without
		// taking the lock.
		if (resourcesAreInitialized)
			return;

		synchronized (this)
		{
			if (!resourcesAreInitialized)
			{
				try
				{
					// A bundle already present is kept; the lookup runs only while it is null.
					if (resourceBundle == null)
					{
						// The bundle is named <package of the source class>.Messages

						int lastDot = sourceClassName.lastIndexOf ('.');

						// A class name with no dot gets no bundle, yet is still marked
						// initialized, so logL then attaches a null bundle and a null bundle name.
						if (lastDot > 0)
						{
							String packageName = sourceClassName.substring (0, lastDot);
							// For a source class "com.example.io.Reader" this yields
							// "com.example.io.Messages". The name is assigned before the lookup,
							// so a failed lookup leaves the name set while the bundle stays null.
							resourceBundleName = packageName + ".Messages";

							resourceBundle = ResourceBundle.getBundle (resourceBundleName, ROOT_LOCALE);
						}
					}

					// The flag is written only after the bundle fields, and only on success. A
					// reader that sees it true through the volatile read at the top also sees the
					// bundle name and bundle. A MissingResourceException skips this line, so the
					// next logL call repeats the lookup.
					resourcesAreInitialized = true;
				}
				catch (MissingResourceException e)
				{
					// Stay uninitialized so that a later call tries again.
				}
			}
		}
	}

	/**
	 * Set the source class name of the log record. When method logging is enabled and no calling class is given,
	 * the method name of the first stack frame outside this class is set as well.
	 * @param logRecord
	 *            The log record.
	 * @param loggerClassName
	 *            The logger's class name.
	 * @param callingClassName
	 *            The class that called the AcLogger method.
	 */

	private static void setSourceDetails (LogRecord logRecord, String loggerClassName,
			String callingClassName)
	{
		// The source class is always the logger's name, never a class found on the stack.
		logRecord.setSourceClassName (loggerClassName);

		// Calling class not specified
		if (callingClassName == null)
		{
			if (logMethods)
			{
				// The stack is captured only when method logging is enabled.
				StackTraceElement st[] = Thread.currentThread().getStackTrace();
	
				int skip = 1;
	
				// Skip 0 (getStackTrace() on the Thread class).
	
				for (int i = skip; i < st.length; ++i)
				{
					StackTraceElement caller = st[i];
					String callerClassName = caller.getClassName();
					// The first frame outside AcLogger is the method that called the AcLogger
					// method, and its name becomes the source method. If no such frame exists, no
					// method name is set.
					if (!AC_LOGGER_CLASS_NAME.equals (callerClassName))
					{
						if (callingClassName == null)
						{
							logRecord.setSourceMethodName (caller.getMethodName());
						}
		
						break;
					}
				}
			}
		}
	}

	/**
	 * The underlying logger, created on first use.
	 */

	private volatile Logger logger = null;

	/**
	 * A value indicating whether resources have been initialized and are now ready to be used.
	 */

	private volatile boolean resourcesAreInitialized = false;

	/**
	 * The name of the bundle to use.
	 */

	private String resourceBundleName = null;

	/**
	 * The resource bundle to use when logging a localized message.
	 */

	private ResourceBundle resourceBundle = null;
}
