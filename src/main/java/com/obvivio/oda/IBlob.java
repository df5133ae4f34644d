package com.obvivio.oda;

/**
 * Binary large object column value.
 */
public interface IBlob
{
}
