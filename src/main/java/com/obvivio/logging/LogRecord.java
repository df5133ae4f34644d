package com.obvivio.logging;

import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ThreadDomain;
import com.obvivio.common.util.ThreadUserid;

import java.util.Date;

/**
 * One log record: its level, message id and arguments, and where, when and for whom it was
 * logged. A plain message is kept as a message id without arguments.
 */
public class LogRecord
{
	private final Level level;
	private final String messageID;
	private final Object[] messageArgs;
	private final Date timeStamp = new Date();
	private final String machine;
	private final String process;
	private final String thread = Thread.currentThread().getName();
	private final String userid = ThreadUserid.get();
	private final String domain = ThreadDomain.get();

	LogRecord(Level level, String messageID, Object[] messageArgs, String machine, String process)
	{
		this.level = level;
		this.messageID = messageID;
		this.messageArgs = messageArgs == null ? new Object[0] : messageArgs;
		this.machine = machine;
		this.process = process;
	}

	public Level getLevel()
	{
		return level;
	}

	public String getMessageID()
	{
		return messageID;
	}

	public Object[] getMessageArgs()
	{
		return messageArgs;
	}

	public Date getTimeStamp()
	{
		return timeStamp;
	}

	public String getMachine()
	{
		return machine;
	}

	String getProcess()
	{
		return process;
	}

	String getThread()
	{
		return thread;
	}

	public String getUserid()
	{
		return userid;
	}

	public String getDomain()
	{
		return domain;
	}

	/**
	 * The message text of the record.
	 */
	public String localize()
	{
		return new LocalizedMessage(messageID, messageArgs).getLocalizedMessage();
	}
}
