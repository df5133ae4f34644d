package com.obvivio.common.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.LogRecord;

/**
 * The java.util.logging.Logger file formatter.
 * <p>
 * Everyone knows what an awful dump the java.util.logging utility produces. We
 * use our own formatter to clean this up.
 */
public final class AcFileFormatter extends AcFormatter {

    @Override
    boolean showThread() {
        return true;
    }

    @Override
    final DateFormat getTimeStampFormat() {
        // A new instance is returned on each call because SimpleDateFormat is not thread-safe.
        // 'UTC' is literal text followed by the zone offset, e.g. "UTC+0100".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS 'UTC'Z", AcLogger.ROOT_LOCALE);
    }

    @Override
    boolean showDetails(final LogRecord record) {
        return alwaysShowDetails;
    }

    @Override
    boolean showStackTraces(final LogRecord record) {
        return alwaysShowStackTraces;
    }
}
