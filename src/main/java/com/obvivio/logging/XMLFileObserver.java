package com.obvivio.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes log records, one XML element a line, to rolling files in a log directory: the current
 * file is NAME.log; when the next write would take it past the size limit it becomes NAME.1.log,
 * the older ones move up by one, and only the configured number of files is kept. Records are
 * buffered and written once the buffer holds the configured count, or on flush.
 */
public class XMLFileObserver implements ILogObserver
{
	private final String name;
	private final File directory;
	private final int bufferSize;
	private final List<LogRecord> buffer = new ArrayList<LogRecord>();
	private volatile Level level;
	private long maxBytes;
	private int fileCount;
	private Writer out;
	private long written;

	/**
	 * @param fileSize the size limit of one file, in thousands of bytes
	 */
	public XMLFileObserver(String name, Level level, int bufferSize, String directory, int fileSize, int fileCount)
	{
		this.name = name;
		this.level = level;
		this.bufferSize = Math.max(bufferSize, 1);
		this.directory = new File(directory);
		this.maxBytes = fileSize * 1000L;
		this.fileCount = Math.max(fileCount, 1);
	}

	public String getName()
	{
		return name;
	}

	public Level getMinLevel()
	{
		return level;
	}

	public synchronized void accept(LogRecord record) throws IOException
	{
		buffer.add(record);
		if (buffer.size() >= bufferSize)
			flush();
	}

	public synchronized void flush() throws IOException
	{
		for (LogRecord record : buffer) {
			String line = Log.getFormatter().format(record) + System.lineSeparator();
			byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
			if (out != null && written > 0 && written + bytes.length > maxBytes)
				roll();
			if (out == null)
				open();
			out.write(line);
			written += bytes.length;
		}
		buffer.clear();
		if (out != null)
			out.flush();
	}

	private File file(int index)
	{
		return new File(directory, index == 0 ? name + ".log" : name + "." + index + ".log");
	}

	private void open() throws IOException
	{
		directory.mkdirs();
		File current = file(0);
		written = current.length();
		out = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8);
		if (written >= maxBytes && written > 0)
			roll();
	}

	/**
	 * Closes the current file, shifts the older files up by one and starts an empty current file.
	 */
	private void roll() throws IOException
	{
		out.close();
		file(fileCount - 1).delete();
		for (int i = fileCount - 2; i >= 0; i--)
			file(i).renameTo(file(i + 1));
		file(0).delete();
		out = new OutputStreamWriter(new FileOutputStream(file(0), true), StandardCharsets.UTF_8);
		written = 0;
	}

	public synchronized void logTerminated()
	{
		try {
			try {
				flush();
			}
			finally {
				if (out != null)
					out.close();
			}
		}
		catch (IOException e) {
			System.err.println("Log " + name + " failed to close: " + e);
		}
		out = null;
	}

	public void logMessageLevelChanged(Level newLevel)
	{
		level = newLevel;
	}

	public synchronized void logMessageFileSizeChanged(int newSize)
	{
		maxBytes = newSize * 1000L;
	}

	public synchronized int getLogFileSize()
	{
		return (int)maxBytes;
	}

	public synchronized void logMessageFileCountChanged(int newCount)
	{
		fileCount = Math.max(newCount, 1);
	}

	public synchronized int getLogFileCount()
	{
		return fileCount;
	}
}
