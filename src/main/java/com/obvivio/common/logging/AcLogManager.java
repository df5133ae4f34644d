package com.obvivio.common.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class encapsulates the common functionality used to interface with the
 * java.util.logging package.
 * <p>
 * This class is used to identify log files and set up formatters.
 *
 */
public final class AcLogManager {

    /**
     * Our famous copyright statement.
     */
    public static final String COPYRIGHT = "Copyright \u00A9 2010-2014 Sample Software Ltd";

    /**
     * The logger to use with this class.
     */
    private static final AcLogger AC_LOGGER = new AcLogger(AcLogManager.class.getName());

    /**
     * The maximum file log level.
     */
    private static final Level MAXIMUM_FILE_LOG_LEVEL = Level.CONFIG;

    /**
     * The DEFAULT file log level.
     */
    public static final Level DEFAULT_FILE_LOG_LEVEL = MAXIMUM_FILE_LOG_LEVEL;

    /**
     * The maximum console log level.
     */
    private static final Level MAXIMUM_CONSOLE_LOG_LEVEL = Level.INFO;

    /**
     * The DEFAULT console log level.
     */
    public static final Level DEFAULT_CONSOLE_LOG_LEVEL = MAXIMUM_CONSOLE_LOG_LEVEL;

    /**
     * The initial global log level, taken from the default file log level.
     */
    static final Level DEFAULT_GLOBAL_LOG_LEVEL = DEFAULT_FILE_LOG_LEVEL;

    /**
     * The initial file handler MAX size in MB.
     */
    public static final int DEFAULT_LOG_FILE_SIZE_MB = 10;

    /**
     * The DEFAULT log count for file handlers.
     */
    public static final int DEFAULT_LOG_FILE_COUNT = 25;

    /**
     * Prevent instantiation.
     */
    private AcLogManager() {
        // no-op.
    }

    /**
     * Returns the log file pattern for the log with the given prefix.
     * <p>
     * The pattern is the prefix followed by the host name, a timestamp and
     * <code>.%g</code>.
     * 
     * @param logPrefix
     *            The old log name (without extension)
     * 
     * @return the default log file pattern to use.
     */
    public static String getLogFileNamePattern(final String logPrefix) {
        return getLogFileNamePattern(logPrefix, null);
    }

    /**
     * Returns the log file pattern for the log with the given prefix.
     * <p>
     * The pattern is the prefix followed by the optional unique id, the host
     * name, a timestamp and <code>.%g</code>.
     * 
     * @param logPrefix
     *            the old log name (without extension).
     * @param uniqueId
     *            an optional unique id, may be null.
     * 
     * @return the default log file pattern to use.
     */
    public static String getLogFileNamePattern(final String logPrefix, final Long uniqueId) {
        final DateFormat dateFormat = getDateFormat();
        String hostStamp;
        try {
            // If the host name cannot be resolved, the host part is left out instead of failing.
            hostStamp = "." + InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            hostStamp = "";
        }

        // Only null omits the id; an id of 0 still adds ".0".
        final String pid = uniqueId != null ? "." + uniqueId : "";
        // With prefix "app", id 42 and host "srv1", this gives "app.42.srv1" followed by the
        // timestamp and ".%g". The timestamp carries its own leading dot.
        final String pattern = logPrefix + pid + hostStamp + dateFormat.format(new Date()) + ".%g";
        return pattern;
    }

    /**
     * Returns the log file pattern for the log with the given prefix.
     * <p>
     * The pattern is the prefix followed by the optional unique id, the host
     * name, the given text and <code>.%g</code>.
     * 
     * @param logPrefix
     *            the old log name (without extension).
     * @param uniqueId
     *            an optional unique id, may be null.
     * @param textBetween
     *            the text placed after the host name.
     * 
     * @return the default log file pattern to use.
     */
    public static String getLogFileNamePattern(final String logPrefix, final Long uniqueId, final String textBetween) {
        String hostStamp;
        try {
            hostStamp = "." + InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException e) {
            hostStamp = "";
        }

        final String pid = uniqueId != null ? "." + uniqueId : "";
        // Unlike the two-argument form, no timestamp is added here. textBetween is inserted as is,
        // so it must supply its own separator, and null appears as "null".
        final String pattern = logPrefix + pid + hostStamp + textBetween + ".%g";
        return pattern;
    }

    /**
     * Returns the date format used for timestamps appended to log file names.
     * 
     * @return the date format.
     */
    public static SimpleDateFormat getDateFormat() {
        // The leading dot is part of the format so the result can be appended directly.
        // Underscores are used instead of colons, which keeps the name usable as a file name on
        // Windows.
        return new SimpleDateFormat(".yyyy-MM-dd_HH_mm_ssZ");
    }

    /**
     * Turn the given log file name into a pattern to be used with
     * java-util-logging.
     * 
     * @param logFileName
     *            the log file name to turn into a pattern (i.e.:
     *            <code>foo.log</code> -&gt; <code>foo.log.%u.%g</code>).
     * @return the tweaked log file name.
     */
    public static String adornLogFileNamePattern(final String logFileName) {
        String adornedName = logFileName;

        // %u and %g are FileHandler placeholders: %u is a unique number that resolves name
        // conflicts, and %g is the rotation generation. Each is appended only when missing, so
        // "foo.log.%g" becomes "foo.log.%g.%u". A null name throws NullPointerException.
        if (!adornedName.contains("%u")) {
            adornedName += ".%u";
        }

        if (!adornedName.contains("%g")) {
            adornedName += ".%g";
        }

        return adornedName;
    }

    /**
     * Replace the console handler so we can standardize the formatter and level
     * of the console handler.
     * 
     * @return the (new) console handler, or null if no console handler was
     *         found.
     */
    public static synchronized AcConsoleHandler replaceConsoleHandler() {
        if (removeConsoleHandler()) {
            final AcConsoleHandler newHandler = new AcConsoleHandler();
            newHandler.setFormatter(new AcConsoleFormatter());
            ROOT_LOGGER.addHandler(newHandler);

            return newHandler;
        } else {
            return null;
        }
    }

    /**
     * Remove the default console handler.
     * 
     * @return true if the default console handler is found, false otherwise.
     */
    public static synchronized boolean removeConsoleHandler() {
        boolean handlerFound = false;

        // getHandlers returns an array, so removing a handler inside the loop is allowed.
        for (final Handler handler : ROOT_LOGGER.getHandlers()) {
            if (handler instanceof ConsoleHandler) {

                handler.flush();
                handler.close();

                ROOT_LOGGER.removeHandler(handler);
                handlerFound = true;
                // Only the first ConsoleHandler found is removed; any others stay attached.
                break;
            }
        }

        return handlerFound;
    }

    /**
     * <p>
     * This will change any console handlers to use our formatter.
     * </p>
     */
    public static synchronized void setConsoleFormatters() {
        updateHandlers(ConsoleHandler.class, new ConsoleHandlerFormatterUpdater());
    }

    /**
     * Handler updater.
     */
    private static abstract class HandlerUpdater {
        /**
         * Updates the given {@link Handler}.
         * 
         * @param handler
         *            the handler to update.
         */
        abstract void update(final Handler handler);
    }

    /**
     * This will change any console handlers to use our formatter.
     */
    private static class ConsoleHandlerFormatterUpdater extends HandlerUpdater {

        @Override
        void update(final Handler handler) {
            // Each handler gets its own formatter instance.
            handler.setFormatter(new AcConsoleFormatter());
        }
    }

    /**
     * Sets the file logging level and adjusts the global level.
     * 
     * @param newLevel
     *            the level to apply to the file logs.
     */
    public static void setFileLogLevel(final Level newLevel) {
        // Levels above the maximum are capped to the maximum.
        if (newLevel.intValue() > MAXIMUM_FILE_LOG_LEVEL.intValue()) {
            // A higher intValue means less verbose output, so WARNING (900) is capped to CONFIG
            // (700) and FINE (500) passes through unchanged. File logs therefore always receive
            // config-level messages.
            forceFileLogLevel(MAXIMUM_FILE_LOG_LEVEL);
        } else {
            forceFileLogLevel(newLevel);
        }
    }

    /**
     * Force the new file log level.
     * 
     * @param newLevel
     *            the new logging level to use for all file log files.
     */
    private static synchronized void forceFileLogLevel(final Level newLevel) {
        // adjustGlobalLevel reads both level fields and is called only from synchronized methods,
        // so concurrent file and console changes cannot interleave.
        fileLogLevel = newLevel;
        AC_LOGGER.configN("File log level set to " + fileLogLevel.getName());
        adjustGlobalLevel();
    }

    /**
     * Sets the console {@link Handler handlers} logging level and adjusts the
     * global level.
     * 
     * @param newLevel
     *            the level to apply to the console handler.
     */
    public static void setConsoleLogLevel(final Level newLevel) {
        // Levels above the maximum are capped to the maximum.
        if (newLevel.intValue() > MAXIMUM_CONSOLE_LOG_LEVEL.intValue()) {
            // INFO is 800, so SEVERE and even OFF are capped to INFO. Only forceConsoleLogLevel
            // can make the console quieter than INFO.
            forceConsoleLogLevel(MAXIMUM_CONSOLE_LOG_LEVEL);
        } else {
            forceConsoleLogLevel(newLevel);
        }
    }

    /**
     * Forces the level on the console handlers.
     * 
     * @param newConsoleLogLevel
     *            the new level for the console handler(s).
     * 
     * @see #setConsoleLogLevel(Level)
     */
    public static synchronized void forceConsoleLogLevel(final Level newConsoleLogLevel) {
        consoleLogLevel = newConsoleLogLevel;
        AC_LOGGER.configN("Console log level set to " + consoleLogLevel.getName());
        adjustGlobalLevel();

        // The global level is adjusted before the console handlers are given the new level.
        updateHandlers(ConsoleHandler.class, new ConsoleHandlerLevelUpdater());
    }

    /**
     * Adjusts the global level used.
     */
    private static void adjustGlobalLevel() {
        // Use the more verbose of the file and console levels.
        if (fileLogLevel.intValue() <= consoleLogLevel.intValue()) {
            AcLogger.setGlobalLevel(fileLogLevel);
        } else {
            AcLogger.setGlobalLevel(consoleLogLevel);
        }
    }

    /**
     * Used to configure {@link Logger} instances to log methods.
     * 
     * @param on
     *            true to set this on, false to turn if off.
     */
    public static void setLogMethods(final boolean on) {
        AcLogger.setLogMethods(on);
    }

    /**
     * Updates applicable {@link Handler Handlers} attached to the root logger.
     * 
     * @param handlerType
     *            the type of {@link Handler} to update.
     * @param updater
     *            the updater to use to change the level and/or formatter in the
     *            handler.
     */
    private static void updateHandlers(final Class<?> handlerType, final HandlerUpdater updater) {
        for (final Handler handler : ROOT_LOGGER.getHandlers()) {
            // A memory handler whose output is of the requested type is updated as well. The
            // updater is applied to the memory handler itself, not to its target.
            if (handlerType.isInstance(handler)) {
                updater.update(handler);
            } else if (handler instanceof AcMemoryHandler) {
                final AcMemoryHandler memoryHandler = (AcMemoryHandler) handler;

                if (memoryHandler.outputIsInstanceOf(handlerType)) {
                    updater.update(handler);
                }
            }
        }
    }

    /**
     * Updates the level for {@link ConsoleHandler} instances.
     */
    private static class ConsoleHandlerLevelUpdater extends HandlerUpdater {

        @Override
        void update(Handler handler) {
            handler.setLevel(consoleLogLevel);
        }
    }

    /**
     * Flush the console handlers.
     * <p>
     * This will ensure log messages have been written, before System.exit() for
     * example.
     */
    public static void flushConsole() {
        for (final Handler handler : ROOT_LOGGER.getHandlers()) {
            if (handler instanceof ConsoleHandler) {
                // Only plain ConsoleHandler instances are flushed here; memory handlers wrapping a
                // console are not.
                handler.flush();
            }
        }
    }

    /** The log file level to use. */
    private static Level fileLogLevel = DEFAULT_FILE_LOG_LEVEL;

    /** The console log level to use. */
    private static Level consoleLogLevel = DEFAULT_CONSOLE_LOG_LEVEL;

    /** Our root logger. */
    private static final Logger ROOT_LOGGER = Logger.getLogger("");
}
