/*
 * Turns log records into SOAP usage and error records, buffers them in two lists, and sends them
 * in batches through a PrivateSoapBindingStub. The constructor reads the level threshold and the
 * enable flags from server configuration and hands this instance to a LogFlusher. accept fills the
 * buffers while holding each list's own lock. flushLog copies and clears a buffer under that lock
 * and sends the copy only once a size threshold is met, or unconditionally after logTerminated
 * sets flushAll. A failing endpoint logs one debug message when the failure starts and one when a
 * later send succeeds.
 */
package com.prilelin.logging;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.ILogObserver;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.obvivio.logging.LogFlusher;
import com.obvivio.logging.LogRecord;
import com.obvivio.schemas.actuate11.LogErrorRecord;
import com.obvivio.schemas.actuate11.LogErrorRecordList;
import com.obvivio.schemas.actuate11.LogErrorRequest;
import com.obvivio.schemas.actuate11.LogUsageRecord;
import com.obvivio.schemas.actuate11.LogUsageRecordList;
import com.obvivio.schemas.actuate11.LogUsageRequest;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.obvivio.util.SoapUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ActuateExtensionLogObserver
  implements ILogObserver, LogFlusher.IFlushable {
	
	/**
	 * Severity codes placed in error records; only nimbleLevelToActuateSeverity chooses among
	 * them.
	 */
	private final static int ACTUATE_info = 1;
	private final static int ACTUATE_warning = 2;
	private final static int ACTUATE_severe = 3; 
	
	private final static ResourceBundle nimbleToActuateIDMap = 
		ResourceBundle.getBundle("com.obvivio.common.localization.MessageMap");

	/**
	 * Assigned in the constructor; flushLog returns at once while it is still null.
	 */
	private PrivateSoapBindingStub iServerStub = null;

	/**
	 * Each buffer size is both the list's initial capacity and the count that flushLog waits for
	 * before sending.
	 */
	private final ArrayList usageBuffer;
	private final int usageBufferSize;
	private final ArrayList errorBuffer;
	private final int errorBufferSize;
	private final LogFlusher flusher;

	private Level level;
	/**
	 * accept compares each record's level code against this value; it is taken from the level
	 * passed to setErrorLevel as given.
	 */
	private int levelCode;

	private boolean doUsage = false;
	/**
	 * Set by endpointFailed and cleared by endpointRecovered after a successful send, so repeated
	 * failures stay silent.
	 */
	private boolean endpointFailing = false;
	private boolean doError = false;
	/**
	 * Set once by logTerminated and read without a lock in flushLog, hence volatile.
	 */
	private volatile boolean flushAll = false;

	public ActuateExtensionLogObserver (int iErrorBufferSize, int iUsageBufferSize) throws LocalizedException {
		errorBufferSize = iErrorBufferSize;
		errorBuffer = new ArrayList(errorBufferSize);
		usageBufferSize = iUsageBufferSize;
		usageBuffer = new ArrayList(usageBufferSize);
		flusher = new LogFlusher(this);

		Level initialErrorLevel = Level.ERROR;
		// Only the value "Detail", in any case, lowers the threshold to INFO; a missing or other
		// value keeps ERROR.
		String errorLevel = ServerConfig.getInstance().getSystemConfig().getUsageAndErrorLogging().getString("EiiLogLevel");
		if (errorLevel != null && errorLevel.equalsIgnoreCase("Detail")) {
			initialErrorLevel = Level.INFO;
		}
		setErrorLevel(initialErrorLevel);

		String iServerName = Util.getServerName();
		
		// Runs before the stub exists, which is harmless because the flags only gate buffering in
		// accept.
		enableLogIfActive();
		
		iServerStub = SoapUtil.getPrivateSoapBindingStub();
		iServerStub.setHeader(null, "ServerName", iServerName);
        iServerStub.setHeader(null, "Locale", ConfigUtil.getServerLocale().toString());
	}

	public void setErrorLevel(Level iLevel){
		// A level whose code is below INFO is stored as INFO, so getMinLevel never reports
		// anything lower.
		if (iLevel.getCode() < Level.INFO.getCode())
			level = Level.INFO; //Never go below INFO
		else
			level = iLevel;
		levelCode = iLevel.getCode();
	}
	
	public void setUsageLogging(boolean doIt){
		doUsage = doIt;
	}

	public void setErrorLogging(boolean doIt){
		doError = doIt;
	}

	public void enableLogIfActive(){
		// A missing configuration value leaves the corresponding flag unchanged, which is
		// initially false.
		Boolean doUsageValue = ServerConfig.getInstance().getSystemConfig().getUsageAndErrorLogging().getBoolean("EiiLogEnabled");
		if (doUsageValue != null)
			setUsageLogging(doUsageValue.booleanValue());
		Boolean doErrorValue = ServerConfig.getInstance().getSystemConfig().getUsageAndErrorLogging().getBoolean("ErrorLogEnabled");
		if (doErrorValue != null)
			setErrorLogging(doErrorValue.booleanValue());
	}

	public String getName(){
		return "ActuateExtensionLogObserver";
	}

	public void accept(LogRecord rcd) throws Exception {
		// Usage records are built only when usage logging is on, the level code equals AUDIT's and
		// the message ID is "nie.execution.usage". The first message argument must be the Map of
		// statistics.
		if(doUsage && ((rcd.getLevel().getCode() == Level.AUDIT.getCode()) && (rcd.getMessageID().equals("nie.execution.usage")))){
			LogUsageRecord usageRec = new LogUsageRecord();
			Map stats = (Map) rcd.getMessageArgs()[0];

			String serviceType = (String)stats.get("nie.statnames.serviceType");
			usageRec.setServiceType(serviceType != null ? serviceType : "");
			usageRec.setTransactionType("Query"); //All events logged here are queries
			usageRec.setServerName(rcd.getMachine()); //This is 'machine' as defined by Nimble
			usageRec.setUserName(rcd.getUserid());
			usageRec.setVolumeName(rcd.getDomain());

			String fileName = (String)stats.get("FileName");
			usageRec.setFileName(fileName == null ? "" : fileName);
			String operationType = (String)stats.get("OperationType");
			usageRec.setOperationType(operationType == null ? "" : operationType);

			Boolean completedNormally = (Boolean)stats.get("nie.statnames.completedNormally");
			// The completedNormally, start time and completion time entries must be present. A
			// true value maps to status 1 and false maps to 0.
			usageRec.setRequestStatus(completedNormally.booleanValue() ? 1 : 0);

			// The dates are java.util.Date objects, so convert them
			// to java.util.Calendar as the usage record expects.
			Date date = (Date) stats.get("nie.statnames.startTime");
			Calendar calStart = Calendar.getInstance();
			calStart.setTime(date);
			usageRec.setRequestStartTime(calStart);
			date = (Date) stats.get("nie.statnames.completionTime");
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(date);
			usageRec.setRequestFinishTime(calEnd);
			String serverRequestID = (String)stats.get("nie.statnames.serverRequestId");
			usageRec.setServerRequestId(serverRequestID == null ? "" : serverRequestID);

			// Both values share one try block. If the running time is "abc", or absent, the wait
			// time is not set either; a running time of "120" sets 120 before the wait time is
			// parsed.
			try {
				int millis;
				millis = Integer.parseInt((String) stats.get("nie.statnames.QUERYRUNNINGTIME"));
				usageRec.setRequestRunningTime(millis);
				millis = Integer.parseInt((String) stats.get("nie.statnames.QUERYWAITONDATASOURCE"));
				usageRec.setRequestWaitTime(millis);
			}catch (NumberFormatException nfe){
				if(Log.willLog(Level.DEBUG))
					Log.debug("NumberformatException in parsing Running time/Waiting time");
			}

			// The property list is attached only when a query string exists, holding that string
			// and then the query type, or "" in place of a missing type.
			String str = (String) stats.get("nie.statnames.queryString");
			if (str != null){
				String[] propertyList = new String[2];
				propertyList[0] = str;
				str = (String) stats.get("nie.statnames.queryType");
				propertyList[1] = str == null ? "" : str;
				usageRec.setStringPropertyList(propertyList);
			}

			synchronized (usageBuffer) {
				usageBuffer.add(usageRec);
			}
		}

		// Any record at or above the threshold becomes an error record, including a usage record
		// that qualifies on level.
		if(doError && ((rcd.getLevel().getCode() >= levelCode))){
			LogErrorRecord errorRec = new LogErrorRecord();
			errorRec.setServiceName("IntegrationEngine");
			errorRec.setUserName(rcd.getUserid());
			errorRec.setVolumeName(rcd.getDomain());

			Date dt = rcd.getTimeStamp();
			Calendar cal = Calendar.getInstance();
			cal.setTime(dt);
			errorRec.setTimestamp(cal);
			errorRec.setServerRequestId("");
			errorRec.setErrorSeverity(nimbleLevelToActuateSeverity(rcd.getLevel().getCode()));

			int errorID = 0;
			try {
				errorID = LogConstants.getActuateErrorID(rcd.getMessageID());
			}catch (MissingResourceException mre){
				// A message ID with no mapping is sent with error ID -1.
				errorID = -1;
			}
			errorRec.setErrorId(errorID);

			try {
				errorRec.setErrorMessage(rcd.localize());
			}catch (Exception ex){
				// If localizing fails, the raw message ID is used as the message text.
				errorRec.setErrorMessage(rcd.getMessageID());
			}

			synchronized (errorBuffer) {
				errorBuffer.add(errorRec);
			}
		}
	}

  public void logAdded() throws IOException
  {
  }
  /**
   * Flushes the log; on an IOException it attempts closeLog, ignores anything that call throws,
   * and rethrows the original exception.
   */
  public void logSuspended() throws IOException
  {
    try
    {
      flushLog();
    }
    catch(IOException e)
    {
      try
      {
        closeLog();
      }
      catch(Exception ee)
      {
      }
      throw e;
    }
  }
  public void logResumed()
  {
  }

	public void logTerminated()
	{
		try
		{
			// The flusher is stopped before flushAll is set, so the final flush sends everything
			// below the thresholds; an IOException here is swallowed.
			flusher.shutDown();
			flushAll = true;
			flushLog();
			closeLog();
		}
		catch(IOException e)
		{
		}
	}

  public boolean logShutDown()
  {
    logTerminated();
    // Runs the same termination as logTerminated and always reports false.
    return false;
  }

	/* (non-Javadoc)
	 * @see com.obvivio.logging.ILogObserver#getMinLevel()
	 */
	public Level getMinLevel()
	{
		// AUDIT is returned while usage logging is on so that usage audit records still reach
		// accept.
		if (doUsage)
			return Level.AUDIT;
		return level;
	}

  public void logMessageLevelChanged(Level newlevel)
  {
    setErrorLevel(newlevel);
  }

	public void logMessageFileSizeChanged(int newSize){
		//noop since the size setting is meaningless for the extension logger
	}

	public int getLogFileSize(){
		return 10000;  //completely arbitrary number since not used
	}

	public void logMessageFileCountChanged(int newCount){
		//noop since the count setting is meaningless for the extension logger
	}

	public int getLogFileCount(){
		return 1;  //completely arbitrary number since not used
	}

  /**
   * Uses the same flush-then-close-on-failure handling as logSuspended.
   */
  public void flush()  throws IOException
  {
    try
    {
      flushLog();
    }
    catch(IOException e)
    {
      try
      {
        closeLog();
      }
      catch(Exception ee)
      {
      }
      throw e;
    }
  }

	public synchronized void splitFiles() throws IOException  
	{ ; } //noop 

	public synchronized void closeLog() throws IOException  
	{ ; } //noop 

	/**
	 * Synchronizing on this serializes flushes, while each buffer is locked only for the
	 * copy-and-clear step, so accept can keep adding records during the SOAP call.
	 */
	public synchronized void flushLog() throws IOException  
	{
		if (iServerStub == null) 
			return;

		//Flush the usage list
		LogUsageRecord[] usageRecords = null;
		LogErrorRecord[] errorRecords = null;

		// Except for the final flush at termination, a buffer is sent only once it holds at least
		// its configured size. With a size of 50, 49 waiting records stay until more arrive or the
		// log terminates. The unlocked size check is repeated as isEmpty under the lock.
		if (flushAll || usageBuffer.size() >= usageBufferSize){
			synchronized(usageBuffer) {
				if (! usageBuffer.isEmpty()) {
					usageRecords = new LogUsageRecord[usageBuffer.size()];
					usageRecords = (LogUsageRecord[])usageBuffer.toArray(usageRecords);
					usageBuffer.clear();
				}
			}

			// The buffer was already cleared, so a batch whose call throws RemoteException is not
			// put back.
			if (usageRecords != null) { // make a iServerStub.logUsage() call
				LogUsageRequest req = new LogUsageRequest();
				LogUsageRecordList reqList = new LogUsageRecordList();
				req.setLogUsageRecordList(reqList);
				reqList.setLogUsageRecord(usageRecords);

				try {
					if (iServerStub != null){
						iServerStub.logUsage(req);
						// A success after a failure clears the flag and logs the recovery once.
						if (endpointFailing) // log endpoint has just recovered
							endpointRecovered();
					}
				} catch (RemoteException re) {
					endpointFailed(re);
				}
			}
		}

		//Flush the error List
		if (flushAll || errorBuffer.size() >= errorBufferSize){
			synchronized(errorBuffer) {
				if (! errorBuffer.isEmpty()) {
					errorRecords = new LogErrorRecord[errorBuffer.size()];
					errorRecords = (LogErrorRecord[])errorBuffer.toArray(errorRecords);
					errorBuffer.clear();
				}
			}

			if (errorRecords != null) { // make a iServerStub.logError() call
				LogErrorRequest req = new LogErrorRequest();
				LogErrorRecordList reqList = new LogErrorRecordList();
				req.setLogErrorRecordList(reqList);
				reqList.setLogErrorRecord(errorRecords);

				try {
					if (iServerStub != null){
						iServerStub.logError(req);
						if (endpointFailing) // log endpoint has just recovered
							endpointRecovered();
					}
				} catch (RemoteException re) {
					endpointFailed(re);
				}
			}
		}
		// The enable flags are re-read from configuration after every flush, so configuration
		// changes apply from the next flush onward.
		enableLogIfActive();
	}
	
	public void endpointFailed(Exception ex)
		throws IOException
	{  
		// Only the first failure in a run sets the flag and logs; later ones return here until
		// endpointRecovered clears it.
		if (endpointFailing) 
			return; // stay silent once the failure has been reported

		endpointFailing = true;

		if (Log.willLog(Level.DEBUG))
			Log.debug("nie.system.ServerConnectFailure Failed to get connection to iServer log sink");
	}

	public void endpointRecovered()
	{
		endpointFailing = false;  // reset 
		if (Log.willLog(Level.DEBUG))
			Log.debug("nie.system.ServerConnectFailure Recovering from endpoint failure to iServer logSink");
	}

	/* Parse the string as an int; returns -1 if it is null or not a number
	 */
	private static int parseIDStringToInt(String s){
		if (s == null) return -1;
		try {
			return Integer.parseInt(s);
		}catch (NumberFormatException nfe){
			return -1;
		}
	}

	private static int nimbleLevelToActuateSeverity(int nLevel){
		// For example, code 3 gives ACTUATE_warning, while codes 4, 5 or any other unlisted value
		// all give ACTUATE_severe.
		switch (nLevel){
			case 0: // Actuate information
				return ACTUATE_info;
			case 3: // Actuate warning
				return ACTUATE_warning;
			case 4: // Actuate severe
				return ACTUATE_severe; 
			default: //All others == Actuate severe
				return ACTUATE_severe;
		}
	}
}
