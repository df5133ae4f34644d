package com.obvivio.logging;

import java.io.IOException;

/**
 * Receives the records that Log accepts, and the live changes of level, file size and count.
 */
public interface ILogObserver
{
	public String getName();

	/**
	 * The lowest level this observer accepts; null accepts every record.
	 */
	public Level getMinLevel();

	public void accept(LogRecord record) throws Exception;

	public void flush() throws IOException;

	public void logTerminated();

	public void logMessageLevelChanged(Level newLevel);

	public void logMessageFileSizeChanged(int newSize);

	public int getLogFileSize();

	public void logMessageFileCountChanged(int newCount);

	public int getLogFileCount();
}
