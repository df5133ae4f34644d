package com.obvivio.oda;

/**
 * Character large object column value.
 */
public interface IClob
{
}
