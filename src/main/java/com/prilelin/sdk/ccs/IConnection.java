package com.prilelin.sdk.ccs;

import com.prilelin.sdk.IConnectionBase;

/**
 * Represents a connection to CCS service.
 */

public interface IConnection extends IConnectionBase
{
}
