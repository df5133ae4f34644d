package com.prilelin.ccs.batch;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.ThreadDomain;
import com.obvivio.common.util.ThreadUserid;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.ccs.JobTable;
import com.prilelin.ccs.Server;
import com.prilelin.security.ISecurityToken;
import com.prilelin.shredder.ShredderTrace;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A workflow transaction represents an invocation of a workflow (batch)
 * transactor. The code representing the logic of a workflow transaction is
 * implemented as a subclass of the <code>WorkflowTransactor</code> class.
 * <p>
 * When creating a workflow transaction, one must specify the data parameters
 * that will be passed to the implementing code - @see WorkflowParameters. The
 * actual execution of the batch transaction commences when the
 * <code>start</code> method is called. It keeps running until the transactor
 * finishes (successfully or not) or the caller calls the
 * <code>user_cancel</code> method.
 * 
 * @see WorkflowTransactionStatus
 * 
 */
public class WorkflowTransaction implements Runnable, ShredderTrace {

	/**
	 * The executing state for the associated workflow transaction.
	 * 
	 * @see WorkflowTransaction#getState()
	 */
	public static final int RUNNING = 1;
	/**
	 * The completed successfully state for the associated workflow transaction.
	 * 
	 * @see WorkflowTransaction#getState()
	 */
	public static final int COMPLETED = 2;
	/**
	 * The canceled state for the associated workflow transaction.
	 * 
	 * @see WorkflowTransaction#getState()
	 */
	public static final int CANCELED = 3;
	/**
	 * The aborted state for the associated workflow transaction.
	 * 
	 * @see WorkflowTransaction#getState()
	 */
	public static final int ABORTED = 4;

	/**
	 * The database to which the status of the transaction is posted.
	 */
	protected final NimbleDatabase m_db;
	/**
	 * The parent transaction (for nested transactions).
	 */
	protected final WorkflowTransaction m_parent;
	/**
	 * The transaction ID.
	 */
	protected final String m_wtid;
	/**
	 * The transaction type.
	 */
	protected final String m_type;
	/**
	 * The associated nested transactions - may have zero or more of them.
	 */
	protected final ArrayList m_children = new ArrayList();
	/**
	 * The parameters for the executing WorkflowTransactor.
	 */
	protected final WorkflowParameters m_parameters;
	/**
	 * The request ID for the batch/workflow.
	 */
	protected final String m_requestID;
	/**
	 * This is a logging ID for the request id
	 */
	protected final String m_serverRequestID;
	/**
	 * The transactor for this WorkFlow transaction.
	 */
	protected final WorkflowTransactor m_transactor;

	/**
	 * The state of the transaction. One of the following: <code>RUNNING, COMPLETED,
	 * CANCELED or ABORTED</code>
	 * 
	 * @see WorkflowTransaction#getState()
	 */
	protected int m_state;
	/**
	 * The return value of this transaction.
	 */
	protected String m_returnValue;
	/**
	 * The start and end times for this transaction.
	 */
	protected long m_start, m_end;
	/**
	 * The annotation text of this transaction.
	 */
	protected String m_annotation;
	/**
	 * The progress text of this transaction.
	 */
	protected String m_progress;

	/** The connection used by this transaction. */
	protected BaseConnection m_connection = null;
	/** The thread running this transaction (if any). */
	protected Thread m_runningThread = null;
	/** Is this transaction canceled by user request? */
	protected volatile boolean m_userCancel = false;
	/** Formatter for trace messages */
	protected DateFormat m_traceDateFormat = DateFormat.getInstance();

	/**
	 * Creates a new top level WorkflowTransaction.
	 * 
	 * @param db
	 *            The NimbleDatabase that manages the data for this Workflow
	 *            Transaction.
	 * @param wtid
	 *            The ID of this transaction.
	 * @param type
	 *            The type of transaction - also known as the transactor name.
	 * @param state
	 *            The current state of this transaction. @see
	 *            WorkflowTransaction.getState()
	 * @param returnValue
	 *            The current value of this transaction.
	 * @param start
	 *            The start time for this transaction. @see
	 *            WorkflowTransaction.getStart()
	 * @param end
	 *            The end time for this transaction. @see
	 *            WorkflowTransaction.getEnd()
	 * @param annotation
	 *            The annotation for this transaction. @see
	 *            WorkflowTransaction.getAnnotation()
	 * @param progress
	 *            The progress for this transaction. @see
	 *            WorkflowTransaction.getProgress()
	 * @param parameters
	 *            The parameters for this transaction. @see
	 *            WorkflowTransaction.getParameters()
	 * @param transactor
	 *            The transactor implementation class that implements the
	 *            workflow transaction logic.
	 * @param connection
	 *            The connection
	 * @param requestID
	 *            The request ID for the batch/workflow.
	 * @param serverRequestID
	 *            This is a logging ID for the request id
	 * @see WorkflowTransactor
	 * @see WorkflowParameters
	 */
	WorkflowTransaction(NimbleDatabase db, String wtid, String type, int state, String returnValue, long start,
			long end, String annotation, String progress, WorkflowParameters parameters, WorkflowTransactor transactor,
			BaseConnection connection, String requestID, String serverRequestID) {
		// Top-level constructor: m_parent is null, so close() will close the connection passed in
		// here when this transaction ends.
		m_db = db;
		m_parent = null;
		m_wtid = wtid;
		m_type = type;
		m_state = state;
		m_returnValue = returnValue;
		m_start = start;
		m_end = end;
		m_annotation = annotation;
		m_progress = progress;
		m_parameters = parameters;
		m_transactor = transactor;
		m_connection = connection;
		m_requestID = requestID;
		m_serverRequestID = serverRequestID;
	}

	/**
	 * Creates a new WorkflowTransaction as a sub-transaction of an existing
	 * WorkflowTransaction.
	 * 
	 * @param parent
	 *            The existing parent WorkflowTransaction of the new
	 *            sub-transaction.
	 * @param wtid
	 *            The ID of this transaction.
	 * @param type
	 *            The type of transaction - also known as the transactor name.
	 * @param state
	 *            The current state of this transaction. @see
	 *            WorkflowTransaction.getState()
	 * @param returnValue
	 *            The current value of this transaction.
	 * @param start
	 *            The start time for this transaction. @see
	 *            WorkflowTransaction.getStart()
	 * @param end
	 *            The end time for this transaction. @see
	 *            WorkflowTransaction.getEnd()
	 * @param annotation
	 *            The annotation for this transaction. @see
	 *            WorkflowTransaction.getAnnotation()
	 * @param progress
	 *            The progress for this transaction. @see
	 *            WorkflowTransaction.getProgress()
	 * @param parameters
	 *            The parameters for this transaction. @see
	 *            WorkflowTransaction.getParameters()
	 * @param transactor
	 *            The transactor implementation class that implements the
	 *            workflow transaction logic.
	 * @param connection
	 *            The connection
	 * @param requestID
	 *            The request ID for the workflow/batch
	 * @param serverRequestID
	 *            This is a logging ID for the request id
	 * @see WorkflowTransaction.getParent
	 */
	WorkflowTransaction(WorkflowTransaction parent, String wtid, String type, int state, String returnValue,
			long start, long end, String annotation, String progress, WorkflowParameters parameters,
			WorkflowTransactor transactor, BaseConnection connection, String requestID, String serverRequestID) {
		// Nested constructor: parent must be non-null, since the database is taken from it.
		// Because m_parent is set, close() drops this connection reference without closing it.
		m_db = parent.getDatabase();
		m_parent = parent;
		m_wtid = wtid;
		m_type = type;
		m_state = state;
		m_returnValue = returnValue;
		m_start = start;
		m_end = end;
		m_annotation = annotation;
		m_progress = progress;
		m_parameters = parameters;
		m_transactor = transactor;
		m_connection = connection;
		m_requestID = requestID;
		m_serverRequestID = serverRequestID;
	}

	/**
	 * What is the database of this transaction?
	 * 
	 * @return
	 *         The database to which this transaction's status is posted.
	 */
	public final NimbleDatabase getDatabase(){
		return m_db;
	}

	/**
	 * What is the identifier for this transaction?
	 * 
	 * @return The identifier for this transaction.
	 */
	public final String getID(){
		return m_wtid;
	}

	/**
	 * What is the server request identifier for this transaction?
	 * 
	 * @return The logging ID for the request.
	 */
	public final String getServerRequestID(){
		return m_serverRequestID;
	}

	/**
	 * What is the type of this transaction?
	 * 
	 * @return The type of this transaction - named within the transaction when
	 *         it is originally created.
	 * @see WorkflowTransactor
	 */
	public final String getType(){
		return m_type;
	}

	/**
	 * What is the parent transaction of this transaction?
	 * 
	 * @return The parent transaction of this transaction. If the return result
	 *         is not <code>null</code> this transaction was a nested
	 *         (sub-transaction). The return value is the parent transaction -
	 *         within which this sub-transaction was created.
	 * @see WorkflowTransaction.startNestedTransaction
	 */
	final WorkflowTransaction getParent(){
		return m_parent;
	}

	/**
	 * What are the child transactions of this transaction.
	 * 
	 * @return A list of the transactions that were created as nested
	 *         sub-transactions of this transaction.
	 */
	final List getChildren(){
		return m_children;
	}

	/**
	 * What is the current state of this transaction?
	 * 
	 * @return The state of this transaction.
	 */
	public final int getState(){
		return m_state;
	}

	/**
	 * What is the current return value of this transaction?
	 * 
	 * @return The return value of this transaction.
	 */
	public final String getReturnValue(){
		return m_returnValue;
	}

	/**
	 * When was this transaction started?
	 * 
	 * @return The date/time that this transaction was started.
	 */
	public final long getStart(){
		return m_start;
	}

	/**
	 * When did this transaction end (if it has closed)?
	 * 
	 * @return The end time recorded when the transaction closed.
	 */
	public final long getEnd(){
		return m_end;
	}

	/**
	 * What is the current annotation of this transaction?
	 * 
	 * @return The annotation of this transaction.
	 */
	public final String getAnnotation(){
		return m_annotation;
	}

	/**
	 * What is the current progress of this transaction?
	 * 
	 * @return The progress of this transaction.
	 */
	public final String getProgress(){
		return m_progress;
	}

	/**
	 * What are the parameters passed to this transaction?
	 * 
	 * @return The parameters passed to this transaction by the caller.
	 * @see WorkflowParameters
	 */
	public final WorkflowParameters getParameters(){
		return m_parameters;
	}

	/**
	 * Is this transaction runnable in it's current state?
	 * 
	 * @return <code>true</code> if the transaction can run (started).
	 *         <code>false</code> if this transaction cannot be run.
	 */
	public final synchronized boolean isRunnable(){
		// A transaction can be run only once. close() nulls m_connection and a closed state is
		// never RUNNING, so a transaction that has ended can never become runnable again.
		return m_runningThread == null && m_connection != null && m_state == RUNNING;
	}

	/**
	 * Is this transaction executing ?
	 * 
	 * @return <code>true</code> if the transaction is running in the context of
	 *         this runtime (VM).
	 *         <code>false</code> if this transaction is not currently executing.
	 */
	public synchronized boolean isRunning(){
		// Also false after finishRun has reset m_runningThread.
		return m_runningThread != null && m_runningThread.isAlive();
	}

	/**
	 * Is this transaction closed - as in, completed, canceled or aborted?
	 * 
	 * @return <code>true</code> if the transaction is closed.
	 *         <code>false</code> if is still running.
	 */
	public final synchronized boolean isClosed(){
		return m_state != RUNNING;
	}

	/**
	 * Gets the Nimble connection (within this currently executing transcation).
	 * 
	 * @return The connection
	 */
	public BaseConnection getConnection(){
		return m_connection;

	}

	/**
	 * Changes the annotation of this transaction.
	 * 
	 * @param value
	 *            The annotation string.
	 * @exception LocalizedException
	 *                Error thrown by the chain of invoked methods.
	 * @exception SQLException
	 *                Standard SQL exception
	 */
	public void setAnnotation(String value) throws LocalizedException,
			SQLException{
		trace("annotation", value); //${nonNLS-debug}
		// The database is updated first. If that call throws, m_annotation keeps its old value.
		m_db.sqlSetTransactionAnnotation(m_connection, m_wtid, value);
		m_annotation = value;
	}

	/**
	 * Changes the progress of the transaction. This method allows the executing
	 * transaction to communicate progress to a client of the NRS system.
	 * 
	 * @param message
	 *            The progress value.
	 * @see WorkflowTransaction#getProgress()
	 * @exception LocalizedException
	 *                Unknown error thrown by the method
	 * @exception SQLException
	 *                Standard SQL exception
	 */
	public void setProgress(String message) throws LocalizedException,
			SQLException{
		trace("progress", message); //${nonNLS-debug}
		// The database is updated first. If that call throws, m_progress keeps its old value.
		m_db.sqlSetTransactionProgress(m_connection, m_wtid, message);
		m_progress = message;
	}

	/**
	 * Open a new (nested) sub-transaction within this transaction.
	 * 
	 * @param type
	 *            The type of the new transaction.
	 * @param parameters
	 *            The parameters for this transaction.
	 * @return The returned transaction that was opened as a sub-transaction to
	 *         this transaction.
	 * @exception LocalizedException
	 *                LocalizedException the likes of
	 * @exception SQLException
	 *                SQLExceptions
	 */
	public synchronized WorkflowTransaction startNestedTransaction(String type, WorkflowParameters parameters)
			throws LocalizedException, SQLException{
		WorkflowTransaction child = m_db.startNestedTransaction(this, type, parameters);
		// The child is recorded only if the database call succeeded, so complete/abort/cancel see
		// only children that really exist.
		m_children.add(child);
		return child;
	}

	/**
	 * Completes this transaction with a return value.
	 * 
	 * @param returnValue
	 *            The return value or <code>null</code>.
	 * @exception LocalizedException
	 *                If a child transaction is still open, or the likes of
	 * @exception SQLException
	 *                SQLExceptions
	 * @see NimbleDatabase.sqlCompleteTransaction
	 */
	public synchronized void complete(String returnValue) throws LocalizedException, SQLException{
		log("complete", returnValue);
		// Any open child makes complete throw before anything is written. The state stays RUNNING,
		// and the caller in startRun turns this into an abort.
		if(m_children.size() > 0){
			Iterator iter = m_children.iterator();
			while(iter.hasNext()){
				WorkflowTransaction child = (WorkflowTransaction) iter.next();
				if(!child.isClosed())
					throw new LocalizedException("update.childopen", m_wtid, child.getID());//${nonNLS-debug}
			}
		}
		// The end time comes from the database. The in-memory state changes only after the commit
		// succeeds. If the commit throws, the state stays RUNNING and the connection stays open.
		long end = m_db.sqlCompleteTransaction(m_connection, m_wtid, returnValue, m_requestID);
		m_connection.commit();
		m_state = COMPLETED;
		m_returnValue = returnValue;
		m_end = end;
		close();
	}

	/**
	 * Abort this transaction.
	 * 
	 * @exception LocalizedException
	 *                LocalizedException the likes of
	 * @see NimbleDatabase.sqlAbortTransaction
	 */
	public synchronized void abort() throws LocalizedException{
		// Work is rolled back before the children are aborted and before the abort is recorded.
		m_connection.rollback();
		log("abort"); //${nonNLS-debug}
		if(m_children.size() > 0){
			Iterator iter = m_children.iterator();
			while(iter.hasNext()){
				WorkflowTransaction child = (WorkflowTransaction) iter.next();
				if(!child.isClosed()){
					try{
						// A child that fails to abort is logged and skipped, so the remaining
						// children are still aborted and this transaction still ends ABORTED.
						child.abort();
					}
					catch(Exception ex){
						log(ex);
					}
				}
			}
		}
		long end = m_db.sqlAbortTransaction(m_connection, m_wtid, m_requestID);
		m_state = ABORTED;
		m_returnValue = null;
		m_end = end;
		close();
	}

	/**
	 * Cancels this transaction - all sub-transactions are also cancelled.
	 * 
	 * @exception LocalizedException
	 *                Unknown error thrown by the method
	 * @exception SQLException
	 *                Standard SQL exception
	 * @see NimbleDatabase.sqlCancelTransaction
	 */
	public synchronized void cancel() throws LocalizedException, SQLException{
		log("cancel"); //${nonNLS-debug}
		if(m_children.size() > 0){
			Iterator iter = m_children.iterator();
			while(iter.hasNext()){
				WorkflowTransaction child = (WorkflowTransaction) iter.next();
				if(!child.isClosed()){
					// Unlike abort, a failing child cancel propagates. The remaining children and
					// this transaction then stay open.
					child.cancel();
				}
			}
		}
		long end = m_db.sqlCancelTransaction(m_connection, m_wtid, m_requestID);
		m_state = CANCELED;
		m_returnValue = null;
		m_end = end;
		close();
	}

	/**
	 * Closes this transaction. The base connection is closed only if this is a
	 * top level transaction (the parent is null); the reference is dropped
	 * either way.
	 */
	private void close(){
		// Only the top-level transaction owns and closes its connection. Nulling the reference
		// makes isRunnable false and turns user_cancel into a no-op.
		if(m_parent == null){
			m_connection.close();
		}
		m_connection = null;
	}

	/**
	 * Security token.
	 */
	private ISecurityToken m_token = null;

	/**
	 * Implements the Runnable interface for the transaction. This is the method
	 * started on the new thread when the <code>start</code> method of the
	 * transaction is called.
	 */
	public void run(){
		// The order matters. If makeSureCanRun throws, nothing else runs and the thread already
		// running this transaction is left undisturbed.
		makeSureCanRun();
		startRun();
		finishRun();
	}

	private void makeSureCanRun(){
		synchronized(this){
			// The check and the claim happen under one lock. Of two concurrent run() calls, only
			// the first passes, because the second sees m_runningThread set.
			if(!isRunnable())
				throw new IllegalStateException("transaction cannot run");
			m_runningThread = Thread.currentThread();
		}
	}

	private void startRun(){
		trace("run.start", m_runningThread.toString()); //${nonNLS-debug}
		try{
			// The user and domain are set per thread, and this code runs on the new thread created
			// by start.
			if(m_db != null && m_db.m_context != null){
				ThreadUserid.set(m_db.m_context.getUserName());
				ThreadDomain.set(m_db.m_context.getDomain());
			}
			String returnValue = null;
			// If the user cancelled before execution began, the transactor is skipped entirely and
			// the transaction is cancelled.
			if(!m_userCancel)
				returnValue = m_transactor.execute(this, m_token);
			// The decision is made under the lock that user_cancel also takes, so a cancel cannot
			// slip in between the check and complete/cancel.
			synchronized(this){
				if(!m_userCancel){
					complete(returnValue);
					// The completion signal is sent only on successful completion, after the
					// commit.
					m_db.signalComplete(m_wtid, m_token);
				}
				else{
					// Work done by the transactor is discarded before the cancel is recorded.
					m_connection.rollback();
					cancel();
				}
			}
		}
		catch(Exception ex){
			// Any failure lands here, including one from the transactor, an open child in
			// complete, a commit error, or a child cancel error. The transaction is then aborted.
			log(ex);
			try{
				abort();
			}
			catch(Exception ex2){
				log(ex2);
			}
		}

	}

	private void finishRun(){
		// The connection is still set only when the transaction did not reach close(), for example
		// when abort itself failed.
		if(m_connection != null){
			// close open connection
			m_connection.close();
			m_connection = null;

		}
		// signalEnd is sent on every path: completed, cancelled or aborted.
		m_db.signalEnd(m_wtid);
		m_runningThread = null;
		trace("run.end", isClosed() ? "closed" : "not closed"); //${nonNLS-debug}
		// Statistics are built only when AUDIT messages are logged. The success flag is true only
		// for COMPLETED.
		if(Log.getMinLevel().getCode() <= Level.AUDIT.getCode()){
			Map queryStats = Server.buildStats("CacheEngine", m_state == COMPLETED, getStart(),
					getEnd(), getDatabase().getMetadataID().getQualifiedName(), "UpdateCache", m_serverRequestID);
			Log.audit("nie.execution.usage", queryStats);
		}
	}

	/**
	 * Starts the transaction running in a new thread.
	 * 
	 * @param token
	 *            security token with information about the job (user executing it...)
	 */
	public void start(ISecurityToken token){
		// The token is stored before the thread starts, so run() sees it as the value passed to
		// execute.
		m_token = token;
		Thread batch = new Thread(this);
		batch.start();
	}

	/**
	 * Cancel the transaction. If this method is called, the transaction will
	 * be canceled instead of completed once the transactor returns. The
	 * transactor is notified through its <code>user_cancel</code> method.
	 */
	public void user_cancel(){
		synchronized(this){
			// This is a no-op once a cancel was requested or the transaction has closed, since
			// close() nulls m_connection.
			if(m_userCancel || m_connection == null){
				return;
			}
			// The flag is set before the transactor is notified. An exception from user_cancel is
			// only logged, so the transaction still ends CANCELED once execute returns.
			m_userCancel = true;
			try{
				m_transactor.user_cancel(m_wtid);
			}
			catch(Exception ex){
				log(ex);
			}
		}
	}

	/**
	 * Is this transaction canceled.
	 * 
	 * @return <code>true</code> if the user has canceled this transaction.
	 *         <code>false</code> otherwise.
	 */
	public boolean isTransactionCanceled(){
		return m_userCancel;
	}

	public void log(String message){
		Log.info("batch.transaction.message", m_db.getMetadataID(), m_wtid, message);//${nonNLS-debug}
	}

	/**
	 * Log additional debugging information.
	 * 
	 * @param message
	 *            Short message to prepend to the detailed info
	 * @param info
	 *            Detailed info.
	 */
	public void log(String message, Object info){
		Log.info("batch.transaction.message", new Object[] { m_db.getMetadataID(), m_wtid, message, info });//${nonNLS-debug}
	}

	public void log(Exception ex){
		Log.error("batch.transaction.exception", m_db.getMetadataID(), m_wtid,
				ExceptionUtil.encapsulatedExceptionString(ex));
		JobTable jobs = Server.getServer().getJobTable();
		JobTable.JobEntry entry = jobs.getJobByName(this);
		// The error is attached to the job entry only when one exists. A LocalizedException is
		// stored as is; any other exception is wrapped.
		if(entry != null && ex instanceof LocalizedException)
			entry.setError((LocalizedException) ex);
		else if(entry != null)
			entry.setError(new LocalizedException("UnexpectedException",
					ExceptionUtil.encapsulatedExceptionString(ex)));
	}

	public void startTrace(){
		trace("Workflow.Transaction", new Object[] { m_type, m_parameters }); //${nonNLS-debug}
	}

	public final void trace(Exception ex){
		trace("error", ExceptionUtil.encapsulatedExceptionString(ex)); //${nonNLS-debug}
	}

	public final void trace(String message){
		// With no arguments, only the date, id and message lines are written.
		trace(message, new String[] {});
	}

	public final void trace(String message, Object arg){
		trace(message, new Object[] { arg });
	}

	/**
	 * Each line is separate: date, transaction id, message, then one line per argument, with null
	 * arguments written as "null" and a trailing newline. For example, trace("progress", "50%")
	 * logs date, id, "progress", "50%".
	 */
	public final void trace(String message, Object[] args){
		String message2 = m_traceDateFormat.format(new Date()) + "\n" + m_wtid
				+ "\n" + message;
		for(int i = 0; i < args.length; i++){
			message2 += "\n";
			if(args[i] != null){
				message2 += args[i].toString();
			}
			else
				message2 += "null";
		}
		message2 += "\n";
		Log.info("Debug.logging", "Workflow.Transaction", message2);//${nonNLS-debug}
	}
}
