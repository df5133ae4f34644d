package com.obvivio.oda;

/**
 * A statement that calls a stored procedure.
 */
public interface ICallStatement extends IStatement
{
}
