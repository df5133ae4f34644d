package com.obvivio.common.logging;

import java.util.logging.ConsoleHandler;

/**
 * The console handler that AcLogManager.replaceConsoleHandler puts in place of the
 * default one. Being a ConsoleHandler, it takes the console level and is flushed with
 * the other console handlers.
 */
public class AcConsoleHandler extends ConsoleHandler
{
}
