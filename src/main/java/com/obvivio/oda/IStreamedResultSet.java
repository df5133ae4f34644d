package com.obvivio.oda;

/**
 * A result set whose rows are read from a stream as they arrive.
 */
public interface IStreamedResultSet extends IResultSet
{
}
