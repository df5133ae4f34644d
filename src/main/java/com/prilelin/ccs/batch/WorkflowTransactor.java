package com.prilelin.ccs.batch;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;

/**
 * To implement a Nimble <code>Workflow Transactor</code> one must create a
 * sub-class of this transactor which overrides the execute method to define the
 * code that will be invoked within the context of a workflow transaction.
 */
public abstract class WorkflowTransactor {

	/**
	 * This method is invoked within the context of a WorkflowTransaction and
	 * thus will have an active database connection and the ability to begin
	 * nested transactions and set transaction annotation and progress - all
	 * within the context of the provided object.
	 * 
	 * @param wt
	 *            The WorkflowTransaction in the context of which this method
	 *            operates. This object may be used to start nested
	 *            transactions and set the annotation or progress.
	 * @param token
	 *            security token
	 * @return The value that the transaction returns if it runs to
	 *         successful completion.
	 * @exception Exception
	 *                Thrown if the transaction errs or it's execution is
	 *                aborted.
	 */
	public abstract String execute(WorkflowTransaction wt, ISecurityToken token) throws Exception;

	/**
	 * Invoked if the user cancels this transactor
	 * 
	 * @param wtid
	 *            The ID of the transaction
	 * @exception LocalizedException
	 *                If the cancel request cannot be handled
	 */
	public void user_cancel(String wtid) throws LocalizedException{
	}

}
